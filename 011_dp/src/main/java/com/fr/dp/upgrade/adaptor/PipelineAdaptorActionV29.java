/*
 * Stores the current table type of each target table for pipelines whose target connection is
 * Doris or StarRocks. For each pipeline config from getAll("PipelineConfigV1"), the matching
 * target-table entities are looked up by the config's "id". The type is read from the live
 * datasource found by connection name, written into the entity as "toTableType", and saved.
 */
package com.fr.dp.upgrade.adaptor;

import com.fr.dp.config.domain.entities.persist.FineDPPipelinePersistEntity;
import com.fr.dp.datasource.ds.RdbmsDatasource;
import com.fr.dp.datasource.ds.TableType;
import com.fr.dp.datasource.meta.DBTable;
import com.fr.dp.datasource.service.DatasourceService;
import com.fr.dp.log.DPLogger;
import com.fr.dp.util.Configuration;
import com.fr.dp.util.LambdaWrapper;
import com.fr.dp.version.DPVersion;
import com.fr.third.springframework.stereotype.Component;

import java.util.List;
import java.util.Map;

@Component
public class PipelineAdaptorActionV29 extends AbstractPipelineAdaptorAction {

    @Override
    public void doAction(DPVersion sourceVersion, Map<String, Object> dataMap) {
        //获取到全部任务配置
        List<FineDPPipelinePersistEntity> pipelineConfigEntities = findOnPersist(dao -> dao.getAll("PipelineConfigV1"));
        // A failure anywhere in one pipeline is logged and skips that pipeline's remaining tables;
        // the next pipeline is still processed.
        for (FineDPPipelinePersistEntity pipelineConfigEntity : pipelineConfigEntities) {
            try {
                Configuration pipelineConfig = Configuration.from(pipelineConfigEntity.getValue());
                Configuration targetConfig = pipelineConfig.getConfiguration("targetConfig");
                // Configs without targetConfig are skipped without any write.
                if (targetConfig != null) {
                    String id = pipelineConfig.getString("id");
                    String connectionType = targetConfig.getString("connectionType");
                    // The connection type test ignores case, so "Doris" and "STARROCKS" both
                    // match.
                    if ("doris".equalsIgnoreCase(connectionType) || "starrocks".equalsIgnoreCase(connectionType)) {
                        String connectionName = targetConfig.getString("connectionName");
                        String database = targetConfig.getString("database");
                        String schema = targetConfig.getString("schema");
                        //获取到到表同步配置
                        List<FineDPPipelinePersistEntity> targetConfigEntities = findOnPersist(dao -> dao.getAll("PipelineTargetTable", id));
                        for (FineDPPipelinePersistEntity targetTableEntity : targetConfigEntities) {
                            Configuration targetTable = Configuration.from(targetTableEntity.getValue());
                            String table = targetTable.getString("table");
                            // The datasource is fetched once for each table; a missing connection
                            // or table fails the whole pipeline through the catch below.
                            RdbmsDatasource datasource = DatasourceService.INSTANCE.getRdbmsDatasourceByDbName(connectionName);
                            //获取表类型
                            TableType tableType = datasource.getTableType(connectionName, DBTable.ofDBTable(database, schema, table));
                            // Stored as the enum's toString() value; each table entity is saved as
                            // soon as it is changed, so tables updated before a failure stay
                            // updated.
                            targetTable.set("toTableType", tableType.toString());
                            targetTableEntity.setValue(targetTable.toString());
                            optionPersist(LambdaWrapper.rethrowConsumer(dao -> dao.addOrUpdate(targetTableEntity)));
                        }
                    }
                }
            } catch (Exception e) {
                DPLogger.getLogger().error("Update pipeline task with table type error,", e);
            }
        }
    }

    public DPVersion getVersion() {
        return DPVersion.V29;
    }
}
