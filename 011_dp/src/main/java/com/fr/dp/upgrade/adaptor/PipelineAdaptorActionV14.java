/*
 * For each stored pipeline task, loads its source and target table configs and the table names
 * that have execution records. Every target table whose source table has a record gets
 * advancedConfig set to caseRule DEFAULT and is written back. Target tables whose source has no
 * record are left as they are. Reads go through runQueryAction and findOnPersist, and each write
 * goes through its own optionPersist call. Each task runs in its own try block, so a failure is
 * logged with the task name and the loop moves on to the next task.
 */
package com.fr.dp.upgrade.adaptor;

import com.fr.dp.conf.dao.persist.FineDPPipelinePersistDAO;
import com.fr.dp.conf.entity.realtime.PipelineExecuteRecordEntity;
import com.fr.dp.config.domain.entities.persist.FineDPPipelinePersistEntity;
import com.fr.dp.config.domain.repositories.DPConfigAccessAdaptor;
import com.fr.dp.context.DPServiceFactory;
import com.fr.dp.datasource.meta.DBTable;
import com.fr.dp.log.DPLogger;
import com.fr.dp.service.PipelineExecuteRecordService;
import com.fr.dp.util.Configuration;
import com.fr.dp.util.LambdaWrapper;
import com.fr.dp.version.DPVersion;
import com.fr.third.springframework.stereotype.Component;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;

@Component
public class PipelineAdaptorActionV14 extends AbstractPipelineAdaptorAction {
    @Override
    public void doAction(DPVersion sourceVersion, Map<String, Object> dataMap) {
        PipelineExecuteRecordService recordService = DPServiceFactory.getService(PipelineExecuteRecordService.class);
        List<FineDPPipelinePersistEntity> pipelineTaskPersists = findOnPersist(dao -> dao.getAll("PipelineTask"));
        for (FineDPPipelinePersistEntity pipelineTaskPersistEntity : pipelineTaskPersists) {
            // Starts empty so the error message can still be formatted if parsing fails before the
            // name is read.
            String taskName = "";
            try {
                Configuration pipelineTask = Configuration.from(pipelineTaskPersistEntity.getValue());
                String taskId = pipelineTask.getString("id");
                taskName = pipelineTask.getString("taskName");
                List<FineDPPipelinePersistEntity> sourceTablePersists = DPConfigAccessAdaptor.runQueryAction(daoContext -> daoContext.getDAO(FineDPPipelinePersistDAO.class).getAll("PipelineSourceTable", taskId));
                // Keyed by source table id. Collectors.toMap throws IllegalStateException on a
                // duplicate id, which ends this task through the catch.
                Map<String, Configuration> sourceTableMap = sourceTablePersists.stream().map(FineDPPipelinePersistEntity::getValue).map(Configuration::from).collect(Collectors.toMap(config -> config.getString("id"), Function.identity()));
                List<FineDPPipelinePersistEntity> targetTablePersists = DPConfigAccessAdaptor.runQueryAction(daoContext -> daoContext.getDAO(FineDPPipelinePersistDAO.class).getAll("PipelineTargetTable", taskId));

                List<PipelineExecuteRecordEntity> pipelineTables = recordService.getPipelineTables(taskId);
                // Keyed by table full name, with the same duplicate-key rule as above.
                Map<String, PipelineExecuteRecordEntity> recordEntityMap = pipelineTables.stream().collect(Collectors.toMap(PipelineExecuteRecordEntity::getTableFullName, Function.identity()));

                for (FineDPPipelinePersistEntity targetTablePersistEntity : targetTablePersists) {
                    Configuration targetTableConfig = Configuration.from(targetTablePersistEntity.getValue());
                    String sourceTableId = targetTableConfig.getString("sourceTableId");
                    // If no source table has this id, sourceTableConfig is null and the next line
                    // throws. The catch then ends this task, and target tables already written
                    // keep their update.
                    Configuration sourceTableConfig = sourceTableMap.get(sourceTableId);
                    String sourceFullName = DBTable.ofDBTable(sourceTableConfig.getString("database"), sourceTableConfig.getString("schema"), sourceTableConfig.getString("table")).getFullName();
                    // A table counts as executed when a record exists under the full name built
                    // from the source's database, schema and table.
                    boolean tableExecuted = recordEntityMap.get(sourceFullName) != null;
                    if (tableExecuted) {
                        Map<String, String> advancedConfig = new HashMap<>();
                        advancedConfig.put("caseRule", "DEFAULT");
                        // advancedConfig is set to a one-entry map holding caseRule DEFAULT.
                        targetTableConfig.set("advancedConfig", advancedConfig);
                        targetTablePersistEntity.setValue(targetTableConfig.toString());
                        // rethrowConsumer lets the DAO's checked exception pass through the
                        // Consumer, so a write failure reaches the catch and stops this task's
                        // remaining tables.
                        optionPersist(LambdaWrapper.rethrowConsumer(dao -> dao.addOrUpdate(targetTablePersistEntity)));
                    }
                }
            } catch (Exception e) {
                DPLogger.getLogger().error(String.format("error when update pipeline task config of task[%s]", taskName), e);
            }
        }
    }

    @Override
    public DPVersion getVersion() {
        return DPVersion.V14;
    }
}
