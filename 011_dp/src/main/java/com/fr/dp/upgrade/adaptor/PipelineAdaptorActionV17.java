/*
 * For each stored pipeline task, reads its PipelineConfig and the target connection named in
 * targetConfig. It then writes that connection's database and schema into targetConfig and stores
 * the config back. If the data source uses the SCHEMA schema type but the connection's schema
 * metadata is empty, the schema is read from a live connection through getSchemaFromDB. That
 * method remembers the answer per connection name in schemaCache, so tasks sharing a connection
 * reuse it. A failure in one task is logged with its name and the loop continues.
 */
package com.fr.dp.upgrade.adaptor;

import com.fr.dp.config.domain.entities.persist.FineDPPipelinePersistEntity;
import com.fr.dp.datasource.connection.DPConnectionPool;
import com.fr.dp.datasource.ds.RdbmsDatasource;
import com.fr.dp.datasource.ds.common.SchemaType;
import com.fr.dp.datasource.meta.DBSchema;
import com.fr.dp.datasource.service.DatasourceService;
import com.fr.dp.log.DPLogger;
import com.fr.dp.util.Configuration;
import com.fr.dp.util.LambdaWrapper;
import com.fr.dp.util.StringUtils;
import com.fr.dp.version.DPVersion;
import com.fr.third.springframework.stereotype.Component;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 数据管道schema字段更新
 */
@Component
public class PipelineAdaptorActionV17 extends AbstractPipelineAdaptorAction {

    /**
     * Instance field, so entries stay for as long as this object lives, including across calls to
     * doAction.
     */
    private final Map<String, String> schemaCache = new HashMap<>();

    @Override
    public void doAction(DPVersion sourceVersion, Map<String, Object> dataMap) {
        List<FineDPPipelinePersistEntity> pipelineTaskAll = findOnPersist(persistDAO -> persistDAO.getAll("PipelineTask"));
        for (FineDPPipelinePersistEntity pipelineTaskPersist : pipelineTaskAll) {
            String taskName = "";
            try {
                Configuration pipelineTask = Configuration.from(pipelineTaskPersist.getValue());
                String taskId = pipelineTask.getString("id");
                taskName = pipelineTask.getString("taskName");
                FineDPPipelinePersistEntity pipelineConfigPersist = findOnPersist(persistDAO -> persistDAO.get(taskId, "PipelineConfig"));
                Configuration pipelineConfig = Configuration.from(pipelineConfigPersist.getValue());
                Configuration targetConfig = pipelineConfig.getConfiguration("targetConfig");
                String connectionName = targetConfig.getString("connectionName");
                RdbmsDatasource rdbmsDatasourceByDbName = DatasourceService.INSTANCE.getRdbmsDatasourceByDbName(connectionName);
                DBSchema databaseSchema = DPConnectionPool.getRdbmsConnection(connectionName).getDatabaseSchema();
                // Example: a SCHEMA-type source whose metadata schema is empty takes the schema
                // from the live connection. A source with a non-empty metadata schema, or one that
                // is not SCHEMA-type, writes the metadata schema as it is.
                if (rdbmsDatasourceByDbName.getSchemaType() == SchemaType.SCHEMA && StringUtils.isEmpty(databaseSchema.getSchema())) {
                    pipelineConfig.set("targetConfig.schema", getSchemaFromDB(connectionName));
                } else {
                    pipelineConfig.set("targetConfig.schema", databaseSchema.getSchema());
                }
                // The database is always taken from the connection metadata, whichever branch set
                // the schema.
                pipelineConfig.set("targetConfig.database", databaseSchema.getDatabase());
                pipelineConfigPersist.setValue(pipelineConfig.toString());
                optionPersist(LambdaWrapper.rethrowConsumer(dao -> dao.addOrUpdate(pipelineConfigPersist)));
            } catch (Exception e) {
                DPLogger.getLogger().error(String.format("error when update pipeline task config of task[%s]", taskName), e);
            }
        }
    }

    private String getSchemaFromDB(String connectionName){
        String tempSchema = schemaCache.get(connectionName);
        // A null result means either no earlier lookup or one that gave null. Both cases query the
        // connection again, because a stored null reads the same as a missing entry.
        if(tempSchema == null){
            try {
                tempSchema = DPConnectionPool.getRdbmsConnection(connectionName).getSchema();
            } catch (Throwable e) {
                // Any Throwable is logged and swallowed. tempSchema stays null, so the caller
                // writes a null schema into the config.
                DPLogger.getLogger().error(e.getMessage(), e);
            }
            schemaCache.put(connectionName, tempSchema);
        }
        return tempSchema;
    }

    @Override
    public DPVersion getVersion() {
        return DPVersion.V17;
    }
}
