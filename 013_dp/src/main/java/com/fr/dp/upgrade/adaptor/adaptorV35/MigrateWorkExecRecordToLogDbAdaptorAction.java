/*
 * Moves task execution records out of the deprecated execution record table during the V35
 * upgrade. Records still in a running state are first copied into the last-execution-record DAO
 * and then deleted by id from the old table. Only after that is MigrationConfig initialised and
 * MigrateRecordUtils.migrate called with all three DAOs to carry the remaining records toward the
 * log-database DAO.
 */
package com.fr.dp.upgrade.adaptor.adaptorV35;

import com.fr.dp.devwork.instance.domain.repositories.dao.WorkExecRecordDAOWithLogDB;
import com.fr.dp.devwork.instance.domain.repositories.dao.WorkLastExecRecordDAO;
import com.fr.dp.devwork.instance.domain.valueobject.ExecuteTaskStatus;
import com.fr.dp.log.DPLogger;
import com.fr.dp.upgrade.adaptor.AbstractDevAdaptorAction;
import com.fr.dp.upgrade.adaptor.adaptorV35.utils.MigrateRecordUtils;
import com.fr.dp.upgrade.conf.MigrationConfig;
import com.fr.dp.upgrade.deprecate.v4.dao.WorkExecRecordDAO;
import com.fr.dp.upgrade.deprecate.v4.dao.entity.WorkExecRecordEntityDeprecated;
import com.fr.dp.version.DPVersion;
import com.fr.stable.db.entity.BaseEntity;
import com.fr.stable.query.condition.QueryCondition;
import com.fr.stable.query.condition.impl.QueryConditionImpl;
import com.fr.stable.query.restriction.RestrictionFactory;
import com.fr.third.springframework.beans.factory.annotation.Autowired;
import com.fr.third.springframework.stereotype.Component;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

@Component
public class MigrateWorkExecRecordToLogDbAdaptorAction extends AbstractDevAdaptorAction {
    @Autowired
    private WorkExecRecordDAO workExecRecordDAO;
    @Autowired
    private WorkLastExecRecordDAO workLastExecRecordDAO;
    @Autowired
    private WorkExecRecordDAOWithLogDB workExecRecordDAOWithLogDB;

    @Override
    public DPVersion getVersion() {
        return DPVersion.V35;
    }

    /**
     * Left empty: this action changes no work file data.
     */
    @Override
    protected void updateWorkFileData(Map<String, Object> dataMap) {

    }

    @Override
    public void doAction(DPVersion sourceVersion) {
        migrateTaskExecRecords();
    }

    private void migrateTaskExecRecords() {
        // Running records are handled first, so they are already removed from the old table when
        // the bulk migration starts.
        migrateRunningRecords();
        MigrationConfig.getInstance().initProperties();
        MigrateRecordUtils.migrate(workExecRecordDAO, workLastExecRecordDAO, workExecRecordDAOWithLogDB, false);
    }

    //将任务状态为running的执行记录转入最近执行记录表，并从fine_dp_work_exec_record表中删除
    private void migrateRunningRecords(){
        DPLogger.getLogger().info("migrate running record of fine_dp_work_exec_record table start");
        QueryCondition condition = new QueryConditionImpl();
        // ExecuteTaskStatus.runningState() supplies the statuses counted as running for the IN
        // restriction.
        condition.addRestriction(RestrictionFactory.in("taskStatus", ExecuteTaskStatus.runningState()));
        List<WorkExecRecordEntityDeprecated> runningEntity = workExecRecordDAO.getByCondition(condition);
        // Each running entity is converted to the current entity type before it is stored. The
        // delete below uses the same ids, so it runs only after all of them are stored.
        runningEntity.stream().forEach(e->workLastExecRecordDAO.addOrUpdate(e.toWorkExecRecordEntity()));
        Set<String> execIds = runningEntity.stream().map(BaseEntity::getId).collect(Collectors.toSet());
        workExecRecordDAO.batchDeleteByExecId(execIds);
        DPLogger.getLogger().info("migrate running record of fine_dp_work_exec_record table end");

    }
}
