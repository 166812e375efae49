/*
 * Reads changes from an Oracle RAC cluster, where each redo thread advances its own SCN. When
 * isExpireOnline() is true and more than one thread is open, calculateStartScn walks every
 * thread's last mined SCN and the SCN known to be on disk. It probes idle threads with short
 * mining runs and picks the start SCN from those values, never below the context's start SCN. A
 * probe reads the thread's online logs in v$log, then mines backwards from the current database
 * SCN until V$LOGMNR_CONTENTS reports a maximum SCN. The runtime context's no-data counter is
 * updated on each such calculation.
 */
package com.fr.dp.datasource.ri.reader.logminer;

import com.fr.dp.datasource.ri.reader.common.LogMinerOracleReaderContext;
import com.fr.dp.datasource.ri.reader.logminer.contanst.ThreadInfo;
import com.fr.dp.datasource.ri.reader.logminer.exception.LogMinerErrorCode;
import com.fr.dp.datasource.ri.reader.logminer.resolver.valueobject.LogMinerResolverType;
import com.fr.dp.exception.FineDPException;
import com.fr.dp.integration.core.log.RealtimeLogAdapter;
import com.fr.dp.integration.core.record.RealtimeRecordHandler;
import com.fr.dp.integration.datasource.common.reader.monitor.LoopStepMetric;
import com.fr.dp.integration.datasource.rdbms.oracle.LogMinerUtils;
import com.fr.dp.integration.datasource.rdbms.oracle.Scn;
import com.fr.dp.log.DPLogger;
import com.fr.dp.util.RetryUtil;
import com.fr.dp.util.TimeUtil;
import com.fr.third.org.apache.commons.lang3.exception.ExceptionUtils;
import com.fr.third.org.apache.commons.lang3.tuple.Pair;

import java.sql.ResultSet;
import java.sql.Statement;
import java.time.LocalDateTime;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * ORACLE rac 集群环境采集
 */
public class OracleRacLogMinerReader extends OracleLogMinerNotContinuousMineReader {

    /**
     * Rewritten in initBeforeStart with the context's CDB info. Over an empty contents view, MAX
     * returns one row with a null scn.
     */
    private String maxScnSql = "select max(SCN) as scn from V$LOGMNR_CONTENTS";

    public OracleRacLogMinerReader(
            String datasourceName, RealtimeLogAdapter dataCenter, RealtimeRecordHandler realtimeRecordHandler, LogMinerOracleReaderContext logMinerReaderContext,
            LoopStepMetric metric, long metricFlushIntervalMS) {
        super(datasourceName, dataCenter, realtimeRecordHandler, logMinerReaderContext, metric, metricFlushIntervalMS, LogMinerResolverType.RAC);
    }

    @Override
    protected void initBeforeStart() {
        this.maxScnSql = LogMinerUtils.complementSql(maxScnSql, logMinerReaderContext.getCdbInfo());
    }

    @Override
    protected Scn calculateStartScn() {
        Map<String, ThreadInfo> threadInfos = notContinuousLogMinerProcessing.getThreadInfos();
        // The per-thread path applies only with expired online logs and at least two open threads.
        // Otherwise the base start SCN is used.
        if (notContinuousLogMinerProcessing.isExpireOnline() && threadInfos.values().stream().filter(threadInfo -> !threadInfo.isClosed()).count() > 1) {
            // 1. 所有scn都没有变化，并且所有scn都没有开始更新到磁盘， 说明没有数据，使用微型挖矿获取最新的scn
            // 2. 所有scn都没有变化，并且所有scn开始更新到磁盘，或者某些scn先更新到磁盘，说明有数据，获取最新的scn并开始挖矿
            // 3. 某些scn没有变化，并且没有开始更新到磁盘，微型挖矿获取最新的scn
            // 4. 某些scn有变化，并且开始没有或者开始更新到磁盘，使用最新scn并开始挖矿
            Scn startScn = runtimeContext.getStartScn();
            Scn endScn = runtimeContext.getEndScn();
            Map<String, Boolean> threadNoData = new HashMap<>();
            // Begins at the resolver's last processed SCN, or the context start SCN when there is
            // none, and may be lowered per thread below.
            Scn minMaxScnInThreads = logMinerResolver.getLassProcessedScn();
            if (minMaxScnInThreads == null) {
                minMaxScnInThreads = startScn;
            }
            for (ThreadInfo threadInfo : threadInfos.values()) {
                threadNoData.put(threadInfo.getThreadName(), false);
                Scn maxScn = threadInfo.getMaxScn();
                Scn maxScnInDisk = threadInfo.getMaxScnInDisk();
                // A thread whose max mined SCN is not above the start SCN produced nothing last
                // run. If its on-disk SCN also lags the start, it is probed through RetryUtil to
                // refresh maxScnInDisk. The check at the next step still uses the value read
                // before the probe.
                if (startScn.gte(maxScn)) {
                    // 上次采集线程结束没有挖到数据并且当前scn都没有开始刷盘
                    if (startScn.gte(maxScnInDisk)) {
                        try {
                            RetryUtil.executeWithRetry(() -> updateMaxScnInThread(threadInfo), 5, TimeUnit.SECONDS.toMillis(1), true);
                        } catch (Exception exception) {
                            ExceptionUtils.rethrow(exception);
                        }
                    }
                    threadNoData.put(threadInfo.getThreadName(), true);
                    DPLogger.getLogger().info(String.format("thread[%s] scn[%s, %s] has no data", threadInfo.getThreadName(), startScn.toString(), endScn.toString()));
                }
                // When the running value is beyond this thread's on-disk SCN, it drops to the
                // thread's max mined SCN if that is lower. Example: running 500, disk 450, maxScn
                // 480 gives 480; with maxScn 520 it stays 500.
                if (minMaxScnInThreads.gt(maxScnInDisk)) {
                    // 开始scn没有刷盘
                    minMaxScnInThreads = minMaxScnInThreads.gte(maxScn) ? maxScn : minMaxScnInThreads;
                }
            }
            // The counter rises only when every thread was idle; a single thread with data resets
            // it.
            if (threadNoData.values().stream().allMatch(Boolean::booleanValue)) {
                runtimeContext.incrementNoDataMiningCount();
            } else {
                runtimeContext.resetNoDataMiningCount();
            }
            // 不可能在数据真实产生前一个SCN
            return minMaxScnInThreads.gte(startScn) ? minMaxScnInThreads : startScn;
        }
        return super.calculateStartScn();
    }

    /**
     * Clears all registered files first, so a probe mines only this one thread's logs.
     */
    private void addRedoLogWithThread(ThreadInfo threadInfo, Scn startScn, Scn endScn) {
        removeAddedRedoLogFile(runtimeContext.getConnection());
        notContinuousLogMinerProcessing.addThreadRedoLogFiles(startScn, endScn, runtimeContext.getConnection(), threadInfo);
    }


    /**
     * 先以在线日志的最大first_change#作为已刷盘的最大scn，再从当前数据库scn起以1000为步长向前回溯挖矿，
     * 找到数据时用挖到的最大scn更新该线程已刷盘的最大scn。
     *
     * @param threadInfo 待更新的线程信息
     */
    private Void updateMaxScnInThread(ThreadInfo threadInfo) {
        String thread = threadInfo.getThreadName();
        DPLogger.getLogger().info(String.format("start update max scn of in disk, thread is %s", thread));
        // Seeding with the newest first_change# leaves a value in place even when no probe finds
        // data.
        Pair<Scn, LocalDateTime> scnAndTimeOfOnlineRedoLogInThread = getFirstScnAndTimeOfOnlineRedoLogInThread(thread);
        threadInfo.updateMaxScnInDisk(scnAndTimeOfOnlineRedoLogInThread.getKey());
        long start = System.currentTimeMillis();
        try (Statement statement = runtimeContext.getConnection().createStatement()) {
            // The inner loop does not check updateCount but raises it on each probe, so the outer
            // body runs once. That gives up to 10 probes against a single current SCN.
            int updateCount = 1;
            // 跳跃次数上限
            while (isRunning() && updateCount <= 5) {
                // 以1000为步长向前回溯寻找最大的scn
                Scn maxScnOfDatabase = LogMinerUtils.getCurrentScn(runtimeContext.getConnection());
                DPLogger.getLogger().info(String.format("current scn is %s", maxScnOfDatabase));
                int loopCount = 1;
                while (isRunning() && loopCount <= 10) {
                    // Example: current SCN 50000, third probe mines 47000 to 50000.
                    int diff = loopCount * 1000;
                    Scn startScn = maxScnOfDatabase.subtract(Scn.valueOf(diff));
                    addRedoLogWithThread(threadInfo, startScn, maxScnOfDatabase);
                    statement.execute(logMinerSqlFactory.getStartLogMinerByScnSql(startScn, maxScnOfDatabase));
                    ResultSet resultSet = statement.executeQuery(maxScnSql);
                    // A null maximum means no rows in this window, so the next, wider window is
                    // tried.
                    if (resultSet.next() && resultSet.getString("scn") != null) {
                        String resultScn = resultSet.getString("scn");
                        threadInfo.updateMaxScnInDisk(Scn.valueOf(resultScn));
                        DPLogger.getLogger().info(String.format("[updateMaxScnInThread]: updateCount[%s], loopCount[%s], cost[%s]ms", updateCount, loopCount, System.currentTimeMillis() - start));
                        DPLogger.getLogger().info(String.format("[updateMaxScnInThread]: find max scn in disk by scn, scn is %s", resultScn));
                        // Returns Void so the method can serve as the value-returning lambda given
                        // to RetryUtil.
                        return null;
                    }
                    loopCount++;
                    updateCount++;
                }
            }
        } catch (Exception e) {
            // Any failure, including an unparsable SCN, is wrapped with the thread name and the
            // cause.
            throw FineDPException.asException(LogMinerErrorCode.UPDATE_MAX_SCN_IN_DISK_ERROR,
                    String.format("update MaxScn in disk of %s", thread), e);
        } finally {
            // Runs on every exit, including the early return after a hit.
            LogMinerUtils.endMiningSession(runtimeContext.getConnection());
        }
        DPLogger.getLogger().info("end update max scn of in disk");
        return null;
    }


    private Pair<Scn, LocalDateTime> getFirstScnAndTimeOfOnlineRedoLogInThread(String thread) {
        // SCN 1 and LocalDateTime.MIN are replaced by any real row. They are returned as-is when
        // the thread has no non-UNUSED logs.
        Scn scn = Scn.valueOf(1);
        LocalDateTime time = LocalDateTime.MIN;
        try (Statement statement = runtimeContext.getConnection().createStatement()) {
            ResultSet resultSet = statement.executeQuery(String.format("select * from v$log where thread# = %s and status != 'UNUSED'", thread));
            while (resultSet.next()) {
                Scn firstChange = Scn.valueOf(resultSet.getString("first_change#"));
                // first_time must match TimeUtil.DATETIME_FORMAT, or parsing throws and is wrapped
                // below.
                LocalDateTime timestamp = LocalDateTime.parse(resultSet.getString("first_time"), TimeUtil.DATETIME_FORMAT);
                // The SCN and time maxima are tracked separately and may come from different rows.
                scn = firstChange.gt(scn) ? firstChange : scn;
                time = timestamp.isAfter(time) ? timestamp : time;
            }
        } catch (Exception e) {
            throw FineDPException.asException(LogMinerErrorCode.GET_ONLINE_LOG_FIRST_CHANGE_AND_TIME_ERROR, String.format("get first Scn And Time Of Online Redo Log In Thread：%s failed", thread), e);
        }
        return Pair.of(scn, time);
    }

}
