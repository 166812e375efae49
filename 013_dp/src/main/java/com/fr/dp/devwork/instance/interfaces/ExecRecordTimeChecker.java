/*
 * Runs a daily job at 3:45 local time that reconciles finished execution records between the
 * last-execution store and the log database, then deletes log file folders older than the earliest
 * retained record. start computes the first delay and schedules process on one background thread.
 * process takes a named lock with tryLock and, only when it gets it, calls check and then
 * cleanFile, releasing the lock afterwards. check groups finished record ids by finish date,
 * copies records missing from the log database into it, and removes records already there from the
 * last-execution store unless they are a task's latest finished record.
 */
package com.fr.dp.devwork.instance.interfaces;

import com.fr.collections.api.FineLock;
import com.fr.dp.context.DAOFactoryManager;
import com.fr.dp.devwork.instance.domain.dataobject.WorkExecRecordEntity;
import com.fr.dp.devwork.instance.domain.repositories.WorkExecRecordRepository;
import com.fr.dp.devwork.instance.domain.repositories.dao.WorkExecRecordDAOWithLogDB;
import com.fr.dp.devwork.instance.domain.repositories.dao.WorkLastExecRecordDAO;
import com.fr.dp.execute.resource.ResourceLifecycle;
import com.fr.dp.lock.DPLockService;
import com.fr.dp.log.DPLogger;
import com.fr.dp.monitor.ExecLogFileManager;
import com.fr.dp.util.TimeUtil;
import com.fr.io.repository.FineFileEntry;
import com.fr.io.utils.ResourceIOUtils;
import com.fr.stable.StableUtils;
import com.fr.stable.query.condition.impl.QueryConditionImpl;
import com.fr.stable.query.restriction.RestrictionFactory;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

/**
 * 定时任务 3:45 将由于宕机等问题导致没有附加上去的records补充上去，并把老的records 清理一下
 * 为了防止保存的数据还在计算中 所以只查询计算完成的数据
 */
public class ExecRecordTimeChecker implements ResourceLifecycle {


    /**
     * Lock name shared with any other code that asks DPLockService for the same name; while
     * another holder has it, that day's run is skipped rather than delayed.
     */
    private static final String MIGRATION_LOCK = "migration_lock";

    /**
     * Single shared instance whose scheduler field is set by start, so start and stop are expected
     * to be called on this object.
     */
    public static final ExecRecordTimeChecker INSTANCE = new ExecRecordTimeChecker();

    /**
     * Null until start runs; stop checks for null so it can be called without a prior start.
     */
    private ScheduledExecutorService scheduledExecutorService;

    @Override
    public void start() {
        //每日凌晨3:45执行一次
        scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
        long initialDelay;
        long period;

        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 3);
        calendar.set(Calendar.MINUTE, 45);
        calendar.set(Calendar.SECOND, 0);
        // Targets 3:45:00 today; if that moment has already passed, it moves to tomorrow so the
        // delay is never negative. Example: a start at 10:00 targets 3:45 tomorrow, 17h45m ahead.
        if (calendar.getTime().compareTo(new Date()) < 0) {
            calendar.add(Calendar.DATE, 1);
        }
        // Delay in milliseconds; for the 10:00 start above it is 63,900,000 ms.
        initialDelay = calendar.getTimeInMillis() - System.currentTimeMillis();
        // One day, 86,400,000 ms, so on the fixed-rate schedule later runs follow at the same time
        // each day.
        period = 1000 * 60 * 60 * 24;
        // A periodic task that throws is not rescheduled, which is why process catches Exception
        // instead of letting it escape.
        scheduledExecutorService.scheduleAtFixedRate(this::process, initialDelay, period, TimeUnit.MILLISECONDS);
    }

    @Override
    public void stop() {
        if (scheduledExecutorService != null) {
            // After shutdown no further periodic runs start; a run already in progress is allowed
            // to finish.
            scheduledExecutorService.shutdown();
        }
    }

    private void process() {
        FineLock fineLock = DPLockService.SERVICE.getLock(MIGRATION_LOCK);
        // tryLock does not wait: if the lock is held, this run does nothing and the next attempt
        // comes a day later.
        boolean locked = fineLock.tryLock();
        if (locked) {
            try {
                DPLogger.getLogger().info("ExecRecordTimeChecker start");
                check();
                DPLogger.getLogger().info("ExecRecordTimeChecker end");
                DPLogger.getLogger().info("ExecRecordTimeChecker cleanFile start");
                cleanFile();
                DPLogger.getLogger().info("ExecRecordTimeChecker cleanFile end");
            } catch (Exception e) {
                DPLogger.getLogger().error("ExecRecordTimeChecker execute error", e);
            } finally {
                // Released in finally so a failure in check or cleanFile does not leave the lock
                // held for later runs.
                fineLock.unlock();
            }
        }
    }

    private void check() {
        try {
            WorkExecRecordDAOWithLogDB workExecRecordDAOWithLogDB = DAOFactoryManager.getDAO(WorkExecRecordDAOWithLogDB.class);
            WorkLastExecRecordDAO workLastExecRecordDAO = DAOFactoryManager.getDAO(WorkLastExecRecordDAO.class);
            // 找到所有result中为finish的record
            Set<String> lastFinishedRecordIds = workLastExecRecordDAO.getLatestFinishedTaskRecords(new QueryConditionImpl(), null)
                    .stream()
                    .map(e -> e.getId())
                    .collect(Collectors.toSet());
            // Each finished record id with its finish time in milliseconds, which is the input to
            // the date grouping below.
            Map<String, Long> execIdToFinishTime = workLastExecRecordDAO.getIdToFinishTimeWithFinishedStatus();
            Map<LocalDate, List<String>> executeIdGroupByTime = getExecuteIdGroupByTime(execIdToFinishTime);
            // 按结束时间分组，处理今天之前结束的record
            executeIdGroupByTime.entrySet()
                    .stream()
                    .filter(e -> e.getKey().isBefore(LocalDate.now()))
                    .forEach(timeToRecordIds -> {
                        // Records that finished today are skipped by the filter above and left for
                        // a later run.
                        LocalDate time = timeToRecordIds.getKey();
                        List<String> recordIds = timeToRecordIds.getValue();
                        QueryConditionImpl queryCondition = new QueryConditionImpl();
                        queryCondition.addRestriction(RestrictionFactory.in("id", new HashSet<>(recordIds)));
                        // The log database lookup receives the date, as a timestamp from TimeUtil,
                        // along with the ids; only the ids it returns count as already migrated.
                        List<WorkExecRecordEntity> recordInLogDb = workExecRecordDAOWithLogDB.getByConditionWithTime(queryCondition, TimeUtil.getTimestamp(time));
                        // The deletion below only touches ids confirmed present in the log
                        // database, so no record is removed before a copy of it exists there.
                        Set<String> recordIdsInLogDb = recordInLogDb.stream().map(WorkExecRecordEntity::getId).collect(Collectors.toSet());
                        /*
                           将最近一次完成的record过滤掉
                         */
                        Set<String> recordIdsInLogDbWithNotLast = recordIdsInLogDb.stream().filter(e -> !lastFinishedRecordIds.contains(e)).collect(Collectors.toSet());
                        //已在logDb中且不是最近一次完成的record，从最后执行记录中删除
                        workLastExecRecordDAO.batchDeleteByExecId(recordIdsInLogDbWithNotLast);
                        //获取并补充未被迁移到logDb的record
                        /*
                        recordIds 和 recordInLogDb的区别在于 recordInLogDb中存在的recordId会被过滤掉，
                          然后不存在的recordId会被加入到logDb中去，被补足了的recordId依然会存留在fineDB中
                         */
                        List<String> recordIdsNotInLogDb = recordIds.stream().filter(e -> !recordIdsInLogDb.contains(e)).collect(Collectors.toList());
                        // Here return only ends this date's lambda and acts as continue. Example:
                        // date D holds a, b and c, the log database has a and b, and a is a task's
                        // latest finished record; b is deleted above, a stays, and c is copied
                        // below.
                        if (recordIdsNotInLogDb.isEmpty()) {
                            return;
                        }
                        // Missing records are read from the last-execution store and inserted into
                        // the log database; a later run then finds them there and deletes them
                        // unless they are still a latest finished record.
                        List<WorkExecRecordEntity> missingRecords = workLastExecRecordDAO.batchGetByIds(new HashSet<>(recordIdsNotInLogDb));
                        workExecRecordDAOWithLogDB.batchInsert(missingRecords);
                    });

        } catch (Exception e) {
            // An exception aborts all remaining dates for this run; because each run rebuilds its
            // data from the DAOs, those dates are handled again the next day.
            DPLogger.getLogger().error(String.format("fixed time to migration missing execute record to logDb fail, fail reason:%s", e.getMessage()), e);
        }

    }

    private void cleanFile() {
        //清理日志文件
        try {
            WorkExecRecordRepository workExecRecordRepository = DAOFactoryManager.getDAO(WorkExecRecordRepository.class);
            //查询数据库中的最小日志保存时间
            LocalDate minStartTime = TimeUtil.toLocalDate(workExecRecordRepository.getMinStartTime());
            // Only the entry names are kept; each name is joined back onto the log directory path
            // for deletion.
            List<String> folders = Arrays.stream(ResourceIOUtils.listEntry(ExecLogFileManager.LOG_FILE_DIR_PATH)).map(FineFileEntry::getName).collect(Collectors.toList());

            for (String folder : folders) {
                //查询文件夹的时间，并与最小时间对比，小于就删除
                LocalDate folderTime = TimeUtil.toLocalDate(folder);
                // isBefore is strict, so a folder dated on the same day as the earliest start time
                // is kept.
                if (folderTime.isBefore(minStartTime)) {
                    ResourceIOUtils.delete(StableUtils.pathJoin(new String[]{ExecLogFileManager.LOG_FILE_DIR_PATH, folder}));
                }
            }
        } catch (Exception e) {
            // Any exception thrown inside the loop, including one from parsing a folder name,
            // stops it; the remaining folders wait until the next run.
            DPLogger.getLogger().error(String.format("fixed time to clean log file fail, fail reason:%s", e.getMessage()), e);
        }
    }


    /**
     * 通过时间分组得到预执行record的id
     * @param execIdToFinishTime executeId 到完成时间的映射
     * @return 通过结束时间分组得到对应的 executeId 集合
     */
    private Map<LocalDate, List<String>> getExecuteIdGroupByTime(Map<String, Long> execIdToFinishTime) {
        // Example: x and y finishing on D1 and z finishing on D2 give {D1: [x, y], D2: [z]}.
        Map<LocalDate, List<String>> result = new HashMap<>();
        execIdToFinishTime.entrySet().stream().forEach(
                e -> {
                    String executeId = e.getKey();
                    // The day comes from TimeUtil's conversion of the millisecond finish time, so
                    // records finishing at different hours of the same day share one list.
                    LocalDate finishTime = TimeUtil.toLocalDate(e.getValue().longValue());
                    if (!result.containsKey(finishTime)) {
                        result.put(finishTime, new ArrayList<>());
                    }
                    List<String> executeIds = result.get(finishTime);
                    executeIds.add(executeId);
                }
        );
        return result;
    }
}
