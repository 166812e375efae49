/*
 * Copies job execution records from the old execution-record table into a last-record table and
 * into a log database, as one background task. The task runs three steps in order: the
 * earliest-started record, then each task's latest finished record, then every finished record,
 * page by page. Each step reads a flag in MigrationConfig, skips itself when the flag is set, and
 * sets it once done, so later automatic runs do only the unfinished steps. A manual trigger
 * ignores all three flags and runs every step again, and a named lock keeps two tasks from running
 * at the same time.
 */
package com.fr.dp.upgrade.adaptor.adaptorV35.utils;

import com.fr.collections.api.FineLock;
import com.fr.decision.db.DecisionDBEnv;
import com.fr.dp.devwork.instance.domain.dataobject.WorkExecRecordEntity;
import com.fr.dp.devwork.instance.domain.repositories.dao.WorkExecRecordDAOWithLogDB;
import com.fr.dp.devwork.instance.domain.repositories.dao.WorkLastExecRecordDAO;
import com.fr.dp.devwork.instance.domain.valueobject.ExecuteTaskStatus;
import com.fr.dp.devwork.instance.exception.InstanceErrorCode;
import com.fr.dp.exception.CommonErrorCode;
import com.fr.dp.exception.FineDPException;
import com.fr.dp.lock.DPLockService;
import com.fr.dp.log.DPLogger;
import com.fr.dp.upgrade.conf.MigrationConfig;
import com.fr.dp.upgrade.deprecate.v4.dao.WorkExecRecordDAO;
import com.fr.dp.upgrade.deprecate.v4.dao.entity.WorkExecRecordEntityDeprecated;
import com.fr.dp.upgrade.pool.resource.MigrationWorkExecRecordToLogDbPool;
import com.fr.dp.util.CollectionUtil;
import com.fr.dp.util.StringUtils;
import com.fr.dp.util.TimeUtil;
import com.fr.stable.db.session.DBSession;
import com.fr.stable.query.condition.QueryCondition;
import com.fr.stable.query.condition.impl.QueryConditionImpl;
import com.fr.stable.query.restriction.RestrictionFactory;
import com.fr.third.org.apache.commons.lang3.exception.ExceptionUtils;
import com.fr.third.org.hibernate.Query;

import java.time.LocalDateTime;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

public class MigrateRecordUtils {

    /**
     * Returns at once unless the run is manual or the last flag (finished records) is still unset;
     * otherwise the work is queued on the migration pool and the caller does not wait for it.
     */
    public static void migrate(WorkExecRecordDAO workExecRecordDAO, WorkLastExecRecordDAO workLastExecRecordDAO, WorkExecRecordDAOWithLogDB workExecRecordDAOWithLogDB, boolean manualTrigger) {
        if(!manualTrigger && MigrationConfig.getInstance().isFinishedRecordsMigrated()){
            return;
        }
        MigrationWorkExecRecordToLogDbPool.get().submit(() -> {
            FineLock fineLock = DPLockService.SERVICE.getLock("MIGRATE_RECORD_LOCK");
            // tryLock does not wait: if the lock is already held this run ends without migrating
            // and is not retried, and the finally below is reached only once the lock is held.
            boolean hasLock = fineLock.tryLock();
            if(!hasLock) {
                return;
            }
            try {
                // The steps run in sequence, so an exception from an earlier step (for example the
                // log DB never answering) skips the later steps of this run; the lock is still
                // released.
                migrateMinRecord(workExecRecordDAOWithLogDB, manualTrigger);
                migrateToLastRecordTable(workExecRecordDAO, workLastExecRecordDAO, manualTrigger);
                migrationToLogDb(workExecRecordDAO, workExecRecordDAOWithLogDB, manualTrigger);
            }finally {
                fineLock.unlock();
            }
        });
    }

    /**
     * Inserts the single earliest-started record, after checkSwiftStatus has waited for the log DB
     * to answer. An empty source table, or a record already in the log DB, just sets the flag.
     * Otherwise it inserts the record and checks up to 10 times, 5 seconds apart (about 50
     * seconds), that it is readable.
     */
    private static void migrateMinRecord(WorkExecRecordDAOWithLogDB workExecRecordDAOWithLogDB, boolean manualTrigger) {
        if(!manualTrigger && MigrationConfig.getInstance().isMinStartTimeRecordMigrated()) {
            return;
        }
        DPLogger.getLogger().info("migrate min record of fine_dp_work_exec_record table start");
        WorkExecRecordEntityDeprecated record = getRecordWithMinStartTime();
        if(record == null) {
            MigrationConfig.getInstance().setMinStartTimeRecordMigrated(true);
            return;
        }
        // Can block for up to 60 tries of 30 seconds, about 30 minutes, and then throws, which
        // ends the whole run.
        checkSwiftStatus(record, workExecRecordDAOWithLogDB);
        if(workExecRecordDAOWithLogDB.getByExecuteId(record.getId()) != null) {
            MigrationConfig.getInstance().setMinStartTimeRecordMigrated(true);
            return;
        }
        workExecRecordDAOWithLogDB.batchInsert(Collections.singletonList(record.toWorkExecRecordEntity()));
        int count = 0;
        try{
            // poll until the inserted record becomes visible in the log DB
            for(; count < 10; count++) {
                WorkExecRecordEntity entity = workExecRecordDAOWithLogDB.getByExecuteId(record.getId());
                if(entity != null) {
                    MigrationConfig.getInstance().setMinStartTimeRecordMigrated(true);
                    DPLogger.getLogger().info("migrate min record of fine_dp_work_exec_record table end");
                    return;
                }
                TimeUnit.SECONDS.sleep(5);
            }
        }catch (InterruptedException e) {
            throw new RuntimeException(e);
        }catch (Exception e) {
            throw FineDPException.asException(InstanceErrorCode.LOG_DB_INSERT_ERROR, "migrate record failed");
        }
        // Reached only when all 10 polls found nothing; the flag stays unset, so the next
        // automatic run tries this step again.
        throw FineDPException.asException(InstanceErrorCode.LOG_DB_INSERT_ERROR, "migrate record failed");
    }

    /**
     * Opens its own session and closes it in finally even when the query fails. If several rows
     * share the minimum startTime, the first element of the list is returned. Query errors are
     * logged and rethrown as LOG_DB_QUERY_ERROR.
     */
    private static WorkExecRecordEntityDeprecated getRecordWithMinStartTime() {
        DBSession dbSession = null;
        try {
            dbSession = DecisionDBEnv.getDBContext().openSession();
            Query query = dbSession.createHibernateQuery("from WorkExecRecordEntityDeprecated where startTime = (select min(startTime) from WorkExecRecordEntityDeprecated as a)");
            List<WorkExecRecordEntityDeprecated> list = query.list();
            if(list.size() <= 0) {
                return null;
            }
            return list.get(0);
        } catch (Exception e) {
            DPLogger.getLogger().error(e.getMessage(), e);
            throw FineDPException.asException(InstanceErrorCode.LOG_DB_QUERY_ERROR, e);
        }finally {
            if (dbSession != null && dbSession.isOpen()) {
                dbSession.closeSession();
            }
        }
    }

    // waits until the log DB answers queries, retrying every 30 seconds
    private static void checkSwiftStatus(WorkExecRecordEntityDeprecated record, WorkExecRecordDAOWithLogDB workExecRecordDAOWithLogDB) {
        // Only whether the query throws counts: a null result still ends the wait at once.
        for(int i = 0; i < 60; i++) {
            try{
                workExecRecordDAOWithLogDB.getByExecuteId(record.getId());
                return;
            } catch (Exception e) {
                DPLogger.getLogger().error("logDB query error, possible cause:swift engine start fail", e);
            }
            try {
                TimeUnit.SECONDS.sleep(30);
            } catch (InterruptedException e) {
                // ExceptionUtils.rethrow throws the checked InterruptedException without wrapping
                // it, so it leaves this method even though the signature does not declare it.
                ExceptionUtils.rethrow(e);
            }
        }
        throw FineDPException.asException(CommonErrorCode.LOG_DB_START_FAIL);
    }

    /**
     * For every record returned by getAllLatestFinishedTaskRecord, the latest record of that task
     * is fetched again through getLatest with an empty condition and written into the last-record
     * table with addOrUpdate.
     */
    private static void migrateToLastRecordTable(WorkExecRecordDAO workExecRecordDAO, WorkLastExecRecordDAO workLastExecRecordDAO, boolean manualTrigger) {
        if(!manualTrigger && MigrationConfig.getInstance().isLatestRecordsMigrated()) {
            return;
        }
        DPLogger.getLogger().info("migrate latest finished record to fine_dp_work_last_record start");
        List<WorkExecRecordEntityDeprecated> recordEntities = workExecRecordDAO.getAllLatestFinishedTaskRecord();
        for (WorkExecRecordEntityDeprecated entity : recordEntities) {
            WorkExecRecordEntity detail = workExecRecordDAO.getLatest(entity.getTaskId(), new QueryConditionImpl());
            workLastExecRecordDAO.addOrUpdate(detail);
        }
        // The flag is set before initLatestRecords runs, so if that call throws, later automatic
        // runs still skip this step.
        MigrationConfig.getInstance().setLatestRecordsMigrated(true);
        workLastExecRecordDAO.initLatestRecords();
        DPLogger.getLogger().info("migrate latest finished record to fine_dp_work_last_record end");
    }

    private static void migrationToLogDb(WorkExecRecordDAO workExecRecordDAO, WorkExecRecordDAOWithLogDB workExecRecordDAOWithLogDB, boolean manualTrigger) {
        if(!manualTrigger && MigrationConfig.getInstance().isFinishedRecordsMigrated()) {
            return;
        }
        DPLogger.getLogger().info("migrate finished record to fine_dp_work_exec_record table start");
        // repeat full passes until one pass finds nothing left to copy
        while (true){
            try {
                // Any pass that inserts something or meets an error clears this flag. Another full pass then starts
                // from the first page after a 10 minute pause, and only a pass that inserts
                // nothing ends the loop.
                boolean finished = true;
                String startExecuteId = "";
                while (true) {
                    try {
                        // Keyset paging: each page asks for ids greater than the last id of the
                        // page before, instead of using an offset.
                        List<WorkExecRecordEntityDeprecated> recordsInFineDb = batchGetRecordFromFineDb(startExecuteId, workExecRecordDAO);
                        if(recordsInFineDb.isEmpty()){
                            break;
                        }
                        // The cursor moves forward before the log DB lookup and insert, so a page
                        // whose lookup or insert fails is skipped for this pass. Because the
                        // failure also clears finished, a later pass reads that page again.
                        startExecuteId = recordsInFineDb.get(recordsInFineDb.size() - 1).getId();
                        Set<String> execIds = recordsInFineDb.stream().map(WorkExecRecordEntityDeprecated::getId).collect(Collectors.toSet());
                        List<WorkExecRecordEntity> recordsInLogDb = batchGetRecordFromLogDb(execIds, workExecRecordDAOWithLogDB);
                        Set<String> recordIdsInLogDb = recordsInLogDb.stream().map(WorkExecRecordEntity::getId).collect(Collectors.toSet());
                        // Drops records whose id is already in the log DB, so a pass that repeats
                        // pages inserts only what is missing. With a page of 10000 and 9990 ids
                        // found there, 10 records are inserted.
                        recordsInFineDb.removeIf(record -> recordIdsInLogDb.contains(record.getId()));
                        if (CollectionUtil.isNotEmpty(recordsInFineDb)) {
                            finished = false;
                            batchInsertInLogDb(recordsInFineDb, workExecRecordDAOWithLogDB);
                            // One minute pause after each page that actually inserted records;
                            // pages with nothing new go on at once.
                            TimeUnit.MINUTES.sleep(1);
                        }
                    } catch (InterruptedException e) {
                        // Passed on to the outer catch, which restores the interrupt flag and
                        // returns without setting the finished flag.
                        throw e;
                    } catch (Exception e) {
                        finished = false;
                        DPLogger.getLogger().error(String.format("migration error, reason is %s", e.getMessage()), e);
                        if(e instanceof FineDPException) {
                            FineDPException exception = (FineDPException) e;
                            // Only log DB query or insert errors cause the 10 minute back-off.
                            // Other errors end this pass, and the next pass starts after the pause.
                            if(InstanceErrorCode.LOG_DB_INSERT_ERROR == exception.getErrorCode() || InstanceErrorCode.LOG_DB_QUERY_ERROR == exception.getErrorCode()) {
                                // After the back-off the inner loop goes on with the next page,
                                // because the cursor has already moved past the failed page.
                                TimeUnit.MINUTES.sleep(10);
                            } else {
                                break;
                            }
                        } else {
                            break;
                        }
                    }
                }
                if (finished) {
                    break;
                }
                TimeUnit.MINUTES.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                DPLogger.getLogger().error(String.format("migration interrupted, reason is %s", e.getMessage()), e);
                return;
            } catch (Exception e) {
                DPLogger.getLogger().error(String.format("migration error, reason is %s", e.getMessage()), e);
            }
        }
        // Reached only by the break at 196, that is after a full pass that inserted nothing and
        // met no error.
        MigrationConfig.getInstance().setFinishedRecordsMigrated(true);
        DPLogger.getLogger().info("migrate finished record to fine_dp_work_exec_record table end");
    }

    /**
     * Returns up to 10000 records in a finished task status, sorted by id, with ids greater than
     * startExecuteId. An empty startExecuteId adds no id bound, which is how each pass begins at
     * the first page.
     */
    private static List<WorkExecRecordEntityDeprecated> batchGetRecordFromFineDb(String startExecuteId, WorkExecRecordDAO workExecRecordDAO) {
        QueryConditionImpl queryCondition = new QueryConditionImpl();
        QueryCondition condition = queryCondition.addSort("id", false);
        if(StringUtils.isNotEmpty(startExecuteId)) {
            condition.addRestriction(RestrictionFactory.gt("id", startExecuteId));
        }
        condition.addRestriction(RestrictionFactory.in("taskStatus", ExecuteTaskStatus.finishedState()));
        condition.count(10000);
        return workExecRecordDAO.getByCondition(condition);
    }

    /**
     * sleepInBusyTime runs before the try, so an interrupt during the busy-time wait reaches the
     * caller as InterruptedException and is not wrapped. Query failures become LOG_DB_QUERY_ERROR,
     * which the caller answers with the 10 minute back-off.
     */
    private static List<WorkExecRecordEntity> batchGetRecordFromLogDb(Set<String> execIds, WorkExecRecordDAOWithLogDB workExecRecordDAOWithLogDB) {
        sleepInBusyTime();
        QueryConditionImpl condition = new QueryConditionImpl();
        condition.addRestriction(RestrictionFactory.in("id", execIds));
        try {
            return workExecRecordDAOWithLogDB.getByCondition(condition);
        } catch (Exception e) {
            DPLogger.getLogger().error(String.format("batchGetRecordFromLogDb error, reason is %s", e.getMessage()), e);
            throw FineDPException.asException(InstanceErrorCode.LOG_DB_QUERY_ERROR, e);
        }
    }

    /**
     * Every failure here, including one from the busy-time wait, is logged and rethrown as
     * LOG_DB_INSERT_ERROR, which the caller also treats as a reason for the 10 minute back-off.
     */
    private static void batchInsertInLogDb(List<WorkExecRecordEntityDeprecated> workExecRecordEntities, WorkExecRecordDAOWithLogDB workExecRecordDAOWithLogDB) {
        try {
            sleepInBusyTime();
            List<WorkExecRecordEntity> workExecRecordEntityV2s = workExecRecordEntities.stream().map(WorkExecRecordEntityDeprecated::toWorkExecRecordEntity).collect(Collectors.toList());
            workExecRecordDAOWithLogDB.batchInsert(workExecRecordEntityV2s);
        } catch (Exception e) {
            DPLogger.getLogger().error(e.getMessage(), e);
            throw FineDPException.asException(InstanceErrorCode.LOG_DB_INSERT_ERROR, e);
        }
    }

    // between 02:45 and 03:45 the migration pauses until 03:45
    private static void sleepInBusyTime() {
        LocalDateTime now = LocalDateTime.now();
        LocalDateTime startTime = TimeUtil.getLocalDateTimeWithFixHMS(now, 2, 45, 0);
        LocalDateTime endTime = TimeUtil.getLocalDateTimeWithFixHMS(now, 3, 45, 0);
        // Both bounds are strict, so a call at exactly 02:45:00 or 03:45:00 does not wait. At
        // 03:15:00 the wait is the difference of the two timestamps, 30 minutes or 1,800,000 ms.
        if(now.isAfter(startTime) && now.isBefore(endTime)) {
            try {
                TimeUnit.MILLISECONDS.sleep(TimeUtil.dateTime2Timestamp(endTime) - TimeUtil.dateTime2Timestamp(now));
            } catch (InterruptedException e) {
                DPLogger.getLogger().error(e.getMessage(), e);
                // Rethrown unwrapped, like in checkSwiftStatus, so callers see the
                // InterruptedException itself.
                ExceptionUtils.rethrow(e);
            }
        }
    }
}
