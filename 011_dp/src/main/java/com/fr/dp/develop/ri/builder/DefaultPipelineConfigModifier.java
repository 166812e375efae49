/*
 * Switches a pipeline task's auto-create target tables to the table-exists mode when the target
 * connection already holds a table with the same name, compared ignoring case. modifyTargetTable
 * loads the task and its target and source tables, then reads the map configs inside one DML
 * action. Table names are listed once per database and schema through the connection service and
 * cached in a map keyed by DatabaseInfo. When a matched table's regenerated id differs from its
 * old one, the old target row is removed, and the linked source table and map config are pointed
 * at the new id before the target row is saved.
 */
package com.fr.dp.develop.ri.builder;

import com.fr.dp.application.services.ConnectionService;
import com.fr.dp.conf.dao.PipelineMapConfigDAO;
import com.fr.dp.conf.dao.PipelineSourceTableDAO;
import com.fr.dp.conf.dao.PipelineTargetTableDAO;
import com.fr.dp.conf.dao.PipelineTaskDAO;
import com.fr.dp.conf.entity.PipelineMapConfigEntity;
import com.fr.dp.conf.entity.PipelineSourceTableEntity;
import com.fr.dp.conf.entity.PipelineTargetTableEntity;
import com.fr.dp.conf.entity.PipelineTaskEntity;
import com.fr.dp.config.domain.entities.bean.ToTableMode;
import com.fr.dp.config.domain.repositories.DPConfigAccessAdaptor;
import com.fr.dp.context.DPServiceFactory;
import com.fr.dp.datasource.meta.DBTable;
import com.fr.dp.domain.valueobject.TableBean;
import com.fr.dp.integration.core.job.schedule.PipelineConfigModifier;
import com.fr.dp.log.DPLogger;
import com.fr.dp.util.StringUtils;
import com.fr.dp.utils.PipelineTaskUtils;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.stream.Collectors;

/**
 * 推送任务配置修改接口默认实现
 */
public class DefaultPipelineConfigModifier implements PipelineConfigModifier {

    /**
     * All five collaborators are resolved from DPServiceFactory once per instance, when the
     * instance is constructed.
     */
    private final PipelineTargetTableDAO pipelineTargetTableDAO = DPServiceFactory.getService(PipelineTargetTableDAO.class);
    private final PipelineSourceTableDAO pipelineSourceTableDAO = DPServiceFactory.getService(PipelineSourceTableDAO.class);
    private final PipelineMapConfigDAO pipelineMapConfigDAO = DPServiceFactory.getService(PipelineMapConfigDAO.class);
    private final PipelineTaskDAO pipelineTaskDAO = DPServiceFactory.getService(PipelineTaskDAO.class);
    private final ConnectionService connectionService = DPServiceFactory.getService(ConnectionService.class);

    @Override
    public boolean modifyTargetTable(String pipelineTaskId) {
        // Set to true as soon as one target table is switched; it is an AtomicBoolean because the
        // lambdas below can only capture effectively final locals.
        AtomicBoolean hasModifiedSuccess = new AtomicBoolean(false);
        try {
            PipelineTaskEntity pipelineTaskEntity = pipelineTaskDAO.get(pipelineTaskId);
            // Every table lookup below uses the task's target connection, whichever database or
            // schema each target table names.
            final String connectionName = pipelineTaskEntity.getTargetConnectionName();
            // 按库和schema缓存查询到的表名，同一库和schema只查询一次
            Map<DatabaseInfo, List<String>> tables = new HashMap<>();
            List<PipelineTargetTableEntity> targetTableEntities = pipelineTargetTableDAO.getAll(pipelineTaskId);
            List<PipelineSourceTableEntity> sourceTableEntities = pipelineSourceTableDAO.getAll(pipelineTaskId);
            // Keyed by target table id, so a renamed target can find the source row that points to
            // it; Collectors.toMap throws IllegalStateException when two sources share a target
            // id, and the outer catch turns that into a false result.
            Map<String, PipelineSourceTableEntity> pipelineSourceTableEntityMap = sourceTableEntities.stream().collect(Collectors.toMap(
                    PipelineSourceTableEntity::getTargetTableId, entity -> entity));
            // Map configs are read, and the source and target rows are written, with the
            // daoContext of this action.
            DPConfigAccessAdaptor.runDMLAction(daoContext -> {
                List<PipelineMapConfigEntity> mapConfigEntities = pipelineMapConfigDAO.getAllByTaskId(pipelineTaskId, daoContext);
                // Keyed by target id for the same re-pointing; a duplicate target id also makes
                // toMap throw here.
                Map<String, PipelineMapConfigEntity> mapConfigEntityMap = mapConfigEntities.stream().collect(Collectors.toMap(
                        PipelineMapConfigEntity::getTargetId, entity -> entity
                ));
                // 对于自动建表的目标表，需要根据具体表是否存在判断是否要改为表已存在
                targetTableEntities.forEach(targetTableEntity -> {
                    // Only AUTO_CREATE tables are examined; tables in any other mode are left
                    // untouched.
                    if (targetTableEntity.getToTableMode() == ToTableMode.AUTO_CREATE) {
                        // The listing is fetched once per database and schema pair; for example,
                        // three targets in the same schema trigger only one getTables call.
                        final List<String> tableNames = tables.computeIfAbsent(new DatabaseInfo(
                                targetTableEntity.getDatabase(),
                                targetTableEntity.getSchema()
                        ), k -> {
                            try {
                                return connectionService
                                        .getTables(connectionName, targetTableEntity.getDatabase(), targetTableEntity.getSchema())
                                        .stream().map(TableBean::getName)
                                        .collect(Collectors.toList());
                            } catch (Exception e) {
                                // A failed listing is logged and an empty list is cached for that
                                // pair, so none of its target tables match and the pair is not
                                // queried again during this call.
                                DPLogger.getLogger().error(e.getMessage(), e);
                                return Collections.emptyList();
                            }
                        });
                        // The first listed name equal to the configured one, ignoring case, wins;
                        // for example, a configured orders matches an existing ORDERS.
                        tableNames.stream().filter(
                                tableName -> StringUtils.equalsIgnoreCase(tableName, targetTableEntity.getTable())
                        ).findFirst().ifPresent(tableName -> {
                            // The configured name is replaced by the database's spelling, so the
                            // id below is generated from the real table name.
                            targetTableEntity.setTable(tableName);
                            String targetTableEntityId = targetTableEntity.getId();
                            DBTable dbTable = DBTable.ofDBTable(targetTableEntity.getDatabase(),
                                    targetTableEntity.getSchema(), targetTableEntity.getTable());
                            String newId = PipelineTaskUtils.generateTableEntityId(pipelineTaskId, dbTable);
                            // The id is derived from the task id and the database, schema and
                            // table, so a change in letter case alone can change it; only then are
                            // the old row and its references moved.
                            if (!targetTableEntityId.equals(newId)) {
                                targetTableEntity.setId(PipelineTaskUtils.generateTableEntityId(pipelineTaskId, dbTable));
                                // The row under the old id is removed, and the update below stores
                                // the entity under its new id.
                                pipelineTargetTableDAO.doRemove(targetTableEntityId);
                                // id变了，对应的source、mapConfig中的target id也要修改
                                PipelineSourceTableEntity sourceTableEntity = pipelineSourceTableEntityMap.get(targetTableEntityId);
                                sourceTableEntity.setTargetTableId(newId);
                                pipelineSourceTableDAO.update(sourceTableEntity, daoContext);
                                PipelineMapConfigEntity mapConfigEntity = mapConfigEntityMap.get(targetTableEntityId);
                                mapConfigEntity.setTargetId(newId);
                                pipelineMapConfigDAO.update(mapConfigEntity);
                            }
                            // This is set after any id move, so the saved row carries both the new
                            // id and TABLE_EXIST.
                            targetTableEntity.setToTableMode(ToTableMode.TABLE_EXIST);
                            pipelineTargetTableDAO.update(targetTableEntity, daoContext);
                            hasModifiedSuccess.set(true);
                        });
                    }
                });
                // The action's return value is not used.
                return null;
            });
        } catch (Throwable e) {
            // Any throwable, including one raised inside the DML action, makes the method report
            // false, even when some tables were already switched before it.
            hasModifiedSuccess.set(false);
            DPLogger.getLogger().error(e.getMessage(), e);
        }
        return hasModifiedSuccess.get();
    }

    /**
     * Cache key for table listings; equals and hashCode cover both fields and accept a null
     * database or schema through Objects.equals and Objects.hash.
     */
    static class DatabaseInfo {
        private final String database;
        private final String schema;

        public DatabaseInfo(String database, String schema) {
            this.database = database;
            this.schema = schema;
        }

        public String getDatabase() {
            return database;
        }

        public String getSchema() {
            return schema;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (o == null || getClass() != o.getClass()) {
                return false;
            }
            DatabaseInfo that = (DatabaseInfo) o;
            return Objects.equals(database, that.database) &&
                    Objects.equals(schema, that.schema);
        }

        @Override
        public int hashCode() {
            return Objects.hash(database, schema);
        }
    }
}
