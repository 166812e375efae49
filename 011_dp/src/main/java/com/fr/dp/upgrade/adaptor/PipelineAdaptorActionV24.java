/*
 * Runs the V24 upgrade in two independent steps, in this order: first the dirty-data rows are
 * copied from the deprecated entity into the current one, then any "gpload" target is renamed to
 * "greenplum". The dirty-data step briefly registers the deprecated entity on the decision
 * database context so an HQL insert-select can read it, and always unregisters it afterwards. The
 * rename step rewrites the JSON of each "PipelineTaskV1" and "PipelineConfigV1" entity and saves
 * only the entities it changed.
 */
package com.fr.dp.upgrade.adaptor;

import com.fr.decision.db.DecisionDBEnv;
import com.fr.dp.config.domain.entities.persist.FineDPPipelinePersistEntity;
import com.fr.dp.dirty.entity.DirtyDataEntity;
import com.fr.dp.log.DPLogger;
import com.fr.dp.upgrade.deprecate.v24.DirtyDataEntityDeprecated;
import com.fr.dp.util.Configuration;
import com.fr.dp.util.LambdaWrapper;
import com.fr.dp.version.DPVersion;
import com.fr.properties.finedb.FineDBProperties;
import com.fr.stable.db.DBContext;
import com.fr.stable.db.session.DBSession;
import com.fr.stable.query.condition.impl.QueryConditionImpl;
import com.fr.third.org.hibernate.Query;
import com.fr.third.springframework.stereotype.Component;
import com.google.common.collect.ImmutableList;

import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;

/**
 * @description: 将垃圾数据实体DirtyDataEntityDeprecated对应的表存储的数据，升级到新的垃圾数据表里
 */
@Component
public class PipelineAdaptorActionV24 extends AbstractPipelineAdaptorAction {

    @Override
    public void doAction(DPVersion sourceVersion, Map<String, Object> dataMap) {
        updateDirtyData(sourceVersion, dataMap);
        updateGpLoadConnection(sourceVersion, dataMap);
    }

    @Override
    public DPVersion getVersion() {
        return DPVersion.V24;
    }

    private void updateDirtyData(DPVersion sourceVersion, Map<String, Object> dataMap) {
        // The copy is skipped when the source version is not later than V21 or when the FineDB
        // driver class name contains "postgresql".
        if (!sourceVersion.isLater(DPVersion.V21) || FineDBProperties.getInstance().get().getDriverClass().contains("postgresql")) {
            return;
        }
        DBContext dbContext = null;
        DBSession session = null;
        try {
            dbContext = DecisionDBEnv.getDBContext();
            // The deprecated entity must be registered and the context reloaded before the HQL
            // below can name it.
            dbContext.addEntityClass(DirtyDataEntityDeprecated.class);
            dbContext.reload();
            session = dbContext.openSession();
            // An empty condition deletes every current dirty-data row first, so the copy does not
            // add to rows that are already there.
            Query query = session.createQueryDelete(DirtyDataEntity.class, new QueryConditionImpl());
            query.executeUpdate();
            DPLogger.getLogger().info("truncate fine_dp_pipeline_dirty_data_x success.");
            List<String> columns = ImmutableList.<String>builder().add("id", "taskId",
                    "sourceTableId", "timestamp", "primaryKey", "errorType", "errorParams", "topic", "offset").build();
            // With the columns above this becomes, for example, "insert into <DirtyDataEntity
            // class> (id,taskId,...,offset) select a.id,a.taskId,...,a.offset from <deprecated
            // class> as a", which relies on both entities having these property names.
            String sql = "insert into %s (%s) select %s from %s as a";
            String insertHqlSql = String.format(sql,
                    DirtyDataEntity.class.getName(),
                    String.join(",", columns),
                    columns.stream().map(e -> "a." + e).collect(Collectors.joining(",")),
                    DirtyDataEntityDeprecated.class.getName());
            DPLogger.getLogger().info("[PipelineAdaptorActionV24] insert sql: " + insertHqlSql);
            query = session.createHibernateQuery(insertHqlSql);
            query.executeUpdate();
        } catch (Exception e) {
            // The error is only logged, so the gpload rename in doAction still runs afterwards.
            DPLogger.getLogger().error("[PipelineAdaptorActionV24] insert dirty data error", e);
        } finally {
            if (session != null) {
                session.closeSession();
            }
            if (dbContext != null) {
                // The deprecated entity is removed again even on failure, and a failed reload is
                // logged rather than thrown so the finally block completes.
                dbContext.removeEntityClass(DirtyDataEntityDeprecated.class);
                try {
                    dbContext.reload();
                } catch (Exception e) {
                    DPLogger.getLogger().error("reload db context error", e);
                }
            }
        }
    }

    private void updateGpLoadConnection(DPVersion sourceVersion, Map<String, Object> dataMap) {
        // A duplicate key makes Collectors.toMap throw outside any try block; every task entity is
        // processed before any config entity, each one in its own try.
        Map<String, FineDPPipelinePersistEntity> pipelineTaskEntities = findOnPersist(dao -> dao.getAll("PipelineTaskV1")).stream().collect(Collectors.toMap(FineDPPipelinePersistEntity::getKey, Function.identity()));
        Map<String, FineDPPipelinePersistEntity> pipelineConfigEntities = findOnPersist(dao -> dao.getAll("PipelineConfigV1")).stream().collect(Collectors.toMap(FineDPPipelinePersistEntity::getKey, Function.identity()));
        for (Map.Entry<String, FineDPPipelinePersistEntity> entry : pipelineTaskEntities.entrySet()) {
            updateTask(entry.getValue());
        }
        for (Map.Entry<String, FineDPPipelinePersistEntity> entry : pipelineConfigEntities.entrySet()) {
            updateConfig(entry.getValue());
        }
    }

    private void updateTask(FineDPPipelinePersistEntity entity) {
        try {
            String value = entity.getValue();
            Configuration config = Configuration.from(value);
            // Only a task whose targetType is exactly "gpload" is rewritten and saved; its display
            // name becomes "GreenPlum".
            if ("gpload".equals(config.getString("targetType"))) {
                config.set("targetType", "greenplum");
                config.set("targetTypeName", "GreenPlum");
                entity.setValue(config.toString());
                optionPersist(LambdaWrapper.rethrowConsumer(dao -> dao.addOrUpdate(entity)));
            }
        } catch (Exception e) {
            DPLogger.getLogger().error(String.format("update pipeline data connection error, id: %s, config: %s", entity.getKey(), entity.getValue()), e);
        }
    }

    private void updateConfig(FineDPPipelinePersistEntity entity) {
        try {
            String value = entity.getValue();
            Configuration config = Configuration.from(value);
            // A config without targetConfig is left untouched.
            if (config.get("targetConfig") != null) {
                Configuration targetConfig = config.getConfiguration("targetConfig");
                if ("gpload".equals(targetConfig.getString("connectionType"))) {
                    targetConfig.set("connectionType", "greenplum");
                    // The edited targetConfig is set back into config before serializing, so the
                    // new connectionType is in the saved JSON.
                    config.set("targetConfig", targetConfig);
                    entity.setValue(config.toString());
                    optionPersist(LambdaWrapper.rethrowConsumer(dao -> dao.addOrUpdate(entity)));
                }
            }
        } catch (Exception e) {
            // A failure is logged with the entity's key and value, and the caller's loop continues
            // with the next entity.
            DPLogger.getLogger().error(String.format("update pipeline data connection error, id: %s, config: %s", entity.getKey(), entity.getValue()), e);
        }
    }

}
