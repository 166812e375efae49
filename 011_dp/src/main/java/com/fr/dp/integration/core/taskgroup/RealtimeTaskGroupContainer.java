/*
 * Runs one realtime pipeline task in two stages. First it submits a full sync job per table to a
 * shared pool. Once every full sync future is done, it starts one reader thread and one writer
 * thread that pass change events through a Kafka-backed exchanger. The start loop polls at a fixed
 * sleep interval and switches stages when all full sync jobs are done. It raises as soon as any
 * table communication is FAILED or KILLED, and it periodically reports incremental counters with
 * the full sync counters merged in. Completion marks and topic offsets are saved through two
 * recorders loaded by class name. Public methods re-sync, pause or resume tables at runtime, and
 * shutdown sets a volatile flag that the loop reads before it tears everything down and releases a
 * latch.
 */
package com.fr.dp.integration.core.taskgroup;

import com.fr.dp.dao.DAORecorder;
import com.fr.dp.datasource.di.PluginType;
import com.fr.dp.datasource.exception.DatasourceErrorCode;
import com.fr.dp.datasource.meta.DBTable;
import com.fr.dp.exception.DataIntegrationErrorCode;
import com.fr.dp.exception.FineDPException;
import com.fr.dp.exception.TerminableExceptionUtils;
import com.fr.dp.integration.core.AbstractContainer;
import com.fr.dp.integration.core.dirty.collector.DPDirtyDataCollector;
import com.fr.dp.integration.core.job.RealTimeFullSyncJobContainer;
import com.fr.dp.integration.core.job.pool.RealTimeFullSyncJobPool;
import com.fr.dp.integration.core.job.schedule.PipelineConfigModifier;
import com.fr.dp.integration.core.kafka.DPKafkaConsumer;
import com.fr.dp.integration.core.kafka.DPKafkaProducer;
import com.fr.dp.integration.core.log.PipelineLogger;
import com.fr.dp.integration.core.log.type.LogType;
import com.fr.dp.integration.core.statistics.communication.Communication;
import com.fr.dp.integration.core.statistics.communication.CommunicationTool;
import com.fr.dp.integration.core.statistics.communication.TableCommunication;
import com.fr.dp.integration.core.statistics.container.collector.RealtimeTaskCollector;
import com.fr.dp.integration.core.statistics.container.communicator.AbsContainerCommunicator;
import com.fr.dp.integration.core.statistics.container.communicator.RealTimeTaskGroupCommunicator;
import com.fr.dp.integration.core.taskgroup.runner.RealtimeReaderRunner;
import com.fr.dp.integration.core.taskgroup.runner.RealtimeWriterRunner;
import com.fr.dp.integration.core.transport.channel.kafka.KafkaChannel;
import com.fr.dp.integration.core.transport.channel.kafka.KafkaChannelUtils;
import com.fr.dp.integration.core.transport.exchanger.BufferedEventRecordExchanger;
import com.fr.dp.integration.core.transport.exchanger.EventRecordReceiver;
import com.fr.dp.integration.core.transport.exchanger.EventRecordSender;
import com.fr.dp.integration.core.util.RealtimeRunnerLoadUtil;
import com.fr.dp.integration.enums.State;
import com.fr.dp.integration.exception.PipelineRuntimeErrorCode;
import com.fr.dp.integration.job.FineRealtimeFullJobService;
import com.fr.dp.integration.log.PipelineDiagnosticContext;
import com.fr.dp.log.DPLogger;
import com.fr.dp.util.ClassUtil;
import com.fr.dp.util.Configuration;
import com.fr.dp.util.I18nUtil;
import com.fr.dp.util.MapUtil;
import com.fr.locale.InterProviderFactory;
import com.fr.third.org.apache.commons.lang3.StringUtils;
import com.fr.third.org.apache.commons.lang3.exception.ExceptionUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.Function;
import java.util.stream.Collectors;

/**
 * Keeps two communicators over the same global Communication. The inherited containerCommunicator
 * holds per-table incremental counters, and fullSyncContainerCommunicator holds per-table full
 * sync counters. Both maps are looked up by source table full name throughout this class.
 */
public class RealtimeTaskGroupContainer extends AbstractContainer {


    /**
     * TaskGroupContainer执行model 运行期间会被填充.
     */
    private RealtimeReaderRunner readerRunner;
    /**
     * Like readerRunner, this stays null until initIncrementSync runs at the start of doStart.
     * isInit and doShutdown test it for null, while pauseTableIncrease and resumeTableIncrease use
     * it directly.
     */
    private RealtimeWriterRunner writerRunner;
    /**
     * Both threads are created in initIncrementSync but started only in startIncrementSync, when
     * the full sync stage ends. doShutdown interrupts each one only if it is alive.
     */
    private Thread readerThread;
    private Thread writerThread;

    /**
     * 当前TaskGroupContainer的任务完整同步任务序列
     */
    private Map<String, Future> fullSyncFutures;

    /**
     * Null until startAllFullSync first runs. It is false during the full sync stage and set to
     * true by fullSyncDone. reSyncTables, pauseTables and resumeTables treat null as not yet
     * initialised. Each startAllFullSync call replaces it with a new false flag, which sends the
     * main loop back to waiting on the full sync futures.
     */
    private AtomicBoolean increment;


    private final String pipelineTaskId;
    private final String pipelineTaskName;
    private final String dataSourceType;
    /**
     * 当前taskGroupContainer的全局Communication汇总当前进程所有的Communication并记录当前进程的汇总信息
     */
    private Communication globalCommunication;
    /**
     * 完整同步进度保存DAO
     */
    private final DAORecorder fullSyncRecorder;
    /**
     * 增量偏移量保存DAO
     */
    private final DAORecorder offsetRecorder;
    /**
     * 用于重新设置偏移量消费的方法
     * 入参:重新同步的表全名
     * 返回:表全名->偏移量
     */
    private Function<List<String>, Map<String, Long>> channelResetConsumer;

    /**
     * Written by shutdown from another thread and read by the doStart loop on every pass; volatile
     * makes the write visible without locking. The loop only sees it between sleeps, so stopping
     * can lag by about one sleep interval plus the work of one pass.
     */
    private volatile boolean shutdown;

    /**
     * Lets modifyConfig change the target table at most once per container, whether or not the
     * change succeeded.
     */
    private volatile boolean hasModified = false;

    /**
     * Counted down once in start's finally block. awaitShutdown therefore returns true only after
     * doStart has finished, including doShutdown and the final report.
     */
    private final CountDownLatch shutdownLatch;

    private final PipelineLogger pipelineLogger;

    /**
     * Implementation classes for the two recorders, instantiated in the constructor; saveOffset
     * writes through the first, and saveFullSync and getInitRecords go through the second.
     */
    public static final String OFFSET_RECORDER_CLAZZ = "com.fr.dp.service.PipelineOffsetRecorder";
    public static final String FULL_SYNC_RECORDER_CLAZZ = "com.fr.dp.work.domain.repository.dao.PipelineFullSyncMarkRecorder";

    /**
     * 完整同步容器收集器，记录完整同步的单表信息，用于统一管理完整同步，最终通过
     * containerCommunicator 的汇报通道上报
     */
    private final AbsContainerCommunicator<TableCommunication> fullSyncContainerCommunicator;

    /**
     * Filled by createEventRecordSender from the writer connection config and keyed by the source
     * DBTable's toString. restartIncrementStage uses them to find the tables to give back to the
     * reader and the target name for its log line. They are concurrent maps because the re-sync
     * initiator thread reads them.
     */
    private final Map<String, DBTable> sourceTableFullNameToSourceDBTable = new ConcurrentHashMap<>();

    private final Map<String, DBTable> sourceTableFullNameToTargetDBTable = new ConcurrentHashMap<>();

    /**
     * The caller supplies the parent communicator that both child communicators report through.
     * The pipeline task name and job id are read from the configuration.
     */
    public RealtimeTaskGroupContainer(Configuration configuration, String pipelineTaskId, AbsContainerCommunicator parentCommunicator) {
        super(configuration);

        this.pipelineTaskId = pipelineTaskId;

        this.pipelineTaskName = configuration.getString("pipelineTaskName");

        this.pipelineLogger = PipelineLogger.getLogger(pipelineTaskId);

        this.fullSyncFutures = new ConcurrentHashMap<>();

        // The job id names the global Communication. If getLong returns null, String.valueOf gives
        // the text null instead of throwing.
        Long jobId = configuration.getLong("core.container.job.id");
        this.globalCommunication = new Communication(String.valueOf(jobId));
        String readerTypeName = configuration.getString("reader.name");
        // Keeps the part of reader.name before its first underscore. For example, x_reader gives
        // x; a name with no underscore is kept whole by substringBefore.
        this.dataSourceType = StringUtils.substringBefore(readerTypeName, "_");

        // The two communicators use separate RealtimeTaskCollector instances that share the job id
        // and globalCommunication. Only containerCommunicator registers the configuration in the
        // next step.
        this.setContainerCommunicator(new RealTimeTaskGroupCommunicator(configuration, parentCommunicator,
                new RealtimeTaskCollector(jobId, this.globalCommunication)));

        this.fullSyncContainerCommunicator = new RealTimeTaskGroupCommunicator(configuration, parentCommunicator,
                new RealtimeTaskCollector(jobId, this.globalCommunication));

        containerCommunicator.registerCommunication(configuration);
        this.fullSyncRecorder = ClassUtil.instantiate(FULL_SYNC_RECORDER_CLAZZ, DAORecorder.class);
        this.offsetRecorder = ClassUtil.instantiate(OFFSET_RECORDER_CLAZZ, DAORecorder.class);
        this.shutdownLatch = new CountDownLatch(1);
    }

    @Override
    public void start() {
        try {
            doStart();
        } finally {
            shutdownLatch.countDown();
        }
    }

    private void doStart() {

        Throwable throwable = null;
        // Baseline for reporting. Each report passes it, together with the new snapshot, to
        // CommunicationTool.getReportCommunication, and the result becomes the next baseline. The
        // returned value must always be fed back in.
        Communication lastTaskGroupContainerCommunication = new Communication();
        try {
            // The defaults poll every 100 ms and report every 5000 ms, so with defaults a report
            // goes out about once every 50 passes.
            int sleepIntervalInMillSec = configuration.getInt(
                    "core.container.taskGroup.sleepInterval",
                    100);

            long reportIntervalInMillSec = configuration.getLong(
                    "core.container.taskGroup.reportInterval",
                    5000L);

            // Zero makes the first pass report at once, because now minus zero is greater than any
            // usual interval.
            long lastReportTimeStamp = 0;

            // 初始化增量同步，再筛选需要完整同步的表
            initIncrementSync();
            // Must come after initIncrementSync. startAllFullSync resets offsets through
            // channelResetConsumer, and that is only assigned once the exchanger is built.
            // filterFinished then drops tables whose recorder mark already says finished, so a
            // restarted task does not copy them again.
            List<Configuration> fullSyncs = this.getConfiguration().getListConfiguration("fullSync");
            fullSyncs = filterFinished(fullSyncs);

            // The start and finish messages appear only when some table needs a full sync. With
            // none, the loop enters the incremental stage on its first pass, because allMatch over
            // an empty future map is true.
            if (!fullSyncs.isEmpty()) {
                pipelineLogger.getTask().basic(LogType.MISSION_CRITICAL_NODE, InterProviderFactory.getProvider().getLocText("Dec-Fdl_Pipeline_Full_Sync_Start"));
            }

            startAllFullSync(fullSyncs);
            while (!shutdown) {
                // fullSyncDone sets increment to true and then calls get on each future, so a
                // failed job's exception comes back wrapped in ExecutionException. That exception
                // reaches the Throwable catch and ends the task as FAILED. Because increment stays
                // true afterwards, this branch and startIncrementSync run only once.
                if (!increment.get() && fullSyncDone()) {
                    if (!fullSyncs.isEmpty()) {
                        pipelineLogger.getTask().basic(LogType.MISSION_CRITICAL_NODE, InterProviderFactory.getProvider().getLocText("Dec-Fdl_Pipeline_Full_Sync_Finish"));
                        // Runs only when a full sync actually took place, and hasModified keeps it
                        // to one run.
                        modifyConfig();
                    }
                    startIncrementSync();
                }
                // 检测是否存在运行状态出问题的插件同步，出问题即中断
                checkSyncState(lastTaskGroupContainerCommunication);
                // Reporting is based on time, not on passes. With a 5000 ms interval and a 100 ms
                // sleep, the report fires on the first pass after more than 5000 ms have gone by.
                // lastReportTimeStamp reuses the same now value, so the time spent reporting is
                // not counted.
                long now = System.currentTimeMillis();
                if (now - lastReportTimeStamp > reportIntervalInMillSec) {
                    lastTaskGroupContainerCommunication = getReportCommunication(lastTaskGroupContainerCommunication);

                    containerCommunicator.report(lastTaskGroupContainerCommunication);

                    lastReportTimeStamp = now;

                }
                // This sleep is where an interrupt of this thread is normally noticed. The
                // InterruptedException catch treats it as a quiet stop and logs only at debug
                // level.
                Thread.sleep(sleepIntervalInMillSec);
            }


        } catch (InterruptedException ignore) {
            if (DPLogger.getLogger().isDebugEnabled()) {

                DPLogger.getLogger().debug("RealtimeTaskGroupContainer[{}] is interrupted.", pipelineTaskId);

            }

        } catch (Throwable e) {
            throwable = e;
            DPLogger.getLogger().error("RealtimeTaskGroupContainer error", e);
        } finally {
            // Teardown comes before the final snapshot, so jobs and runners are stopped first. An
            // error caught from the loop is attached only when the collected communication has no
            // throwable of its own, and either one marks the final report FAILED. An interrupt
            // leaves throwable null, so the final state then depends on the collected data.
            doShutdown();
            lastTaskGroupContainerCommunication = getReportCommunication(lastTaskGroupContainerCommunication);
            if (throwable != null && lastTaskGroupContainerCommunication.getThrowable() == null) {
                lastTaskGroupContainerCommunication.setThrowable(throwable);
            }
            if (throwable != null || lastTaskGroupContainerCommunication.getThrowable() != null) {
                lastTaskGroupContainerCommunication.setState(State.FAILED);
            }
            containerCommunicator.report(lastTaskGroupContainerCommunication);
        }
    }

    /**
     * 修改目标表配置
     */
    private void modifyConfig(){
        // The modifier class name is read from service.pipelineConfigModifier and instantiated on
        // this call. hasModified is set even when modifyTargetTable returns false, so a change
        // that did not succeed is not tried again; only a success is logged.
        if (!hasModified) {
            Configuration serviceSetting = configuration.getConfiguration("service");
            PipelineConfigModifier pipelineConfigModifier =
                    ClassUtil.instantiate(serviceSetting.getString("pipelineConfigModifier")
                            , PipelineConfigModifier.class);
            boolean hasModifiedSuccess = pipelineConfigModifier.modifyTargetTable(pipelineTaskId);
            if (hasModifiedSuccess) {
                pipelineLogger.getTask().basic(LogType.MISSION_CRITICAL_NODE,
                        I18nUtil.getLocText("FDL_PieplineInte_Pipeline_Task_Modify_Target_Table_Mode"));
            }
            hasModified = true;
        }
    }

    /**
     * 检测是否存在运行状态出问题的插件同步，出问题即中断
     *
     * @param lastTaskGroupContainerCommunication 上一次汇报的统计信息
     */
    private void checkSyncState(Communication lastTaskGroupContainerCommunication) {
        // Full sync tables are checked before incremental ones, so if both have failed, the full
        // sync error is the one raised.
        checkSyncState(fullSyncContainerCommunicator, lastTaskGroupContainerCommunication);
        checkSyncState(containerCommunicator, lastTaskGroupContainerCommunication);
    }

    /**
     * 检测是否存在运行状态出问题的插件同步，出问题即中断
     *
     * @param communicator 需要检测的容器收集器
     * @param lastTaskGroupContainerCommunication 上一次汇报的统计信息
     */
    private void checkSyncState(AbsContainerCommunicator<?> communicator, Communication lastTaskGroupContainerCommunication) {
        Map<String, Communication> communicationMap = communicator.getCommunicationMap();
        // With no table communications registered there is nothing to check.
        if (MapUtil.isEmpty(communicationMap)) {
            return;
        }
        // Raises on the first table found in FAILED or KILLED state and ignores every other state.
        // ExceptionUtils.rethrow throws the table's own throwable unchanged, checked exceptions
        // included. Without one, a PLUGIN_RUNTIME_ERROR is raised carrying the last report's
        // throwable, which may be null.
        for (Communication tableCommunication : communicationMap.values()) {
            if (tableCommunication.getState() != State.FAILED && tableCommunication.getState() != State.KILLED) {
                continue;
            }
            if (tableCommunication.getThrowable() != null) {
                ExceptionUtils.rethrow(tableCommunication.getThrowable());
                return;
            }
            throw FineDPException.asException(DataIntegrationErrorCode.PLUGIN_RUNTIME_ERROR,
                    lastTaskGroupContainerCommunication.getThrowable());
        }
    }

    /**
     * 过滤已经完成完整同步的任务
     *
     * @param fullSyncs 完整同步配置
     * @return 尚未完成完整同步的配置
     */
    private List<Configuration> filterFinished(List<Configuration> fullSyncs) {
        // Each table costs one recorder lookup by task id and job.jobIdentifier. A missing
        // fullSyncFinished flag counts as false, so a table with no record yet is synced.
        if (fullSyncs.isEmpty()) {
            return fullSyncs;
        }

        return fullSyncs
                .stream()
                .filter(fullSync -> {
                            String tableFullName = fullSync.getString("job.jobIdentifier");
                            Configuration initRecords = fullSyncRecorder.getInitRecords(pipelineTaskId, tableFullName);
                            return !initRecords.getBool("fullSyncFinished", false);
                        }
                )
                .collect(Collectors.toList());
    }

    public String getPipelineTaskId() {
        return pipelineTaskId;
    }

    public String getDataSourceType() {
        return dataSourceType;
    }


    /**
     * 恢复所有表的增量和完整同步统计信息
     *
     * @param tableCommunications 所有表项的同步信息
     */
    public void restoreTableCommunications(List<Configuration> tableCommunications) {
        // Seeds both counter maps from saved per-table values. computeIfAbsent creates a
        // Communication named by the table full name for a table seen for the first time. Each
        // counter missing from the saved entry is set to 0, overwriting whatever was counted
        // before.
        DPLogger.getLogger().info("start restoreTableCommunications, tableCommunications number: {}", tableCommunications.size());
        Map<String, Communication> incrementalCommunicationMap = containerCommunicator.getCommunicationMap();
        Map<String, Communication> fullSyncCommunicationMap = fullSyncContainerCommunicator.getCommunicationMap();
        for (Configuration tableCommunication : tableCommunications) {

            String tableId = tableCommunication.getString("tableFullName");

            Communication incrementalCommunication = incrementalCommunicationMap.computeIfAbsent(tableId, Communication::new);
            incrementalCommunication.setLongCounter("readSucceedRecords", tableCommunication.getLong("readSucceedRecords", 0L));
            incrementalCommunication.setLongCounter("readSucceedBytes", tableCommunication.getLong("readSucceedBytes", 0L));
            incrementalCommunication.setLongCounter("writeFailedRecords", tableCommunication.getLong("writeFailedRecords", 0L));
            incrementalCommunication.setLongCounter("writeFailedBytes", tableCommunication.getLong("writeFailedBytes", 0L));
            incrementalCommunication.setLongCounter("insertSucceedRecords", tableCommunication.getLong("insertSucceedRecords", 0L));
            incrementalCommunication.setLongCounter("insertSucceedBytes", tableCommunication.getLong("insertSucceedBytes", 0L));
            incrementalCommunication.setLongCounter("updateSucceedRecords", tableCommunication.getLong("updateSucceedRecords", 0L));
            incrementalCommunication.setLongCounter("updateSucceedBytes", tableCommunication.getLong("updateSucceedBytes", 0L));
            incrementalCommunication.setLongCounter("deleteSucceedRecords", tableCommunication.getLong("deleteSucceedRecords", 0L));
            incrementalCommunication.setLongCounter("deleteSucceedBytes", tableCommunication.getLong("deleteSucceedBytes", 0L));
            incrementalCommunication.setLongCounter("channelRecords", tableCommunication.getLong("channelRecords", 0L));
            incrementalCommunication.setLongCounter("channelBytes", tableCommunication.getLong("channelBytes", 0L));

            // Full sync counters go into the separate map, and getReportCommunication later merges
            // them into each incremental snapshot.
            Communication fullSyncCommunication = fullSyncCommunicationMap.computeIfAbsent(tableId, Communication::new);
            fullSyncCommunication.setLongCounter("fullSyncReadRecords", tableCommunication.getLong("fullSyncReadRecords", 0L));
            fullSyncCommunication.setLongCounter("fullSyncReadBytes", tableCommunication.getLong("fullSyncReadBytes", 0L));
            fullSyncCommunication.setLongCounter("fullSyncWriteSucceedRecords", tableCommunication.getLong("fullSyncWriteSucceedRecords", 0L));
            fullSyncCommunication.setLongCounter("fullSyncWriteSucceedBytes", tableCommunication.getLong("fullSyncWriteSucceedBytes", 0L));
            fullSyncCommunication.setLongCounter("fullSyncWriteFailedRecords", tableCommunication.getLong("fullSyncWriteFailedRecords", 0L));
        }
    }

    /**
     * 重新同步表
     *
     * @param fullSyncs 需要重新同步的表
     */
    public synchronized void reSyncTables(List<Configuration> fullSyncs) {
        // A null increment means startAllFullSync has not run yet, so there is no stage to
        // restart. Being synchronized on this keeps it from interleaving with pause, resume,
        // fullSyncDone and the communication getters.
        if (increment == null) {
            throw FineDPException.asException(PipelineRuntimeErrorCode.INIT_NOT_END);
        }
        // Only tables whose recorder mark says finished are kept; an empty result means there is
        // nothing to restart.
        fullSyncs = fullSyncs
                .stream()
                .filter(fullSync -> {
                            String tableFullName = fullSync.getString("job.jobIdentifier");
                            Configuration initRecords = fullSyncRecorder.getInitRecords(pipelineTaskId, tableFullName);
                            return initRecords.getBool("fullSyncFinished");
                        }
                )
                .collect(Collectors.toList());
        if (fullSyncs.isEmpty()) {
            return;
        }

        // The current stage decides the path. In the incremental stage, tables are stopped in the
        // writer and restarted by a background thread. In the full sync stage, their jobs are
        // simply submitted again.
        if (increment.get()) {
            restartIncrementStage(fullSyncs);
        } else {
            restartFullSyncStage(fullSyncs);
        }
    }

    /**
     * 暂停表的同步
     *
     * @param tableFullNames 需要暂停同步的表全名list
     */
    public synchronized void pauseTables(List<String> tableFullNames) {
        // Pause and resume act on the writer runner, so they are refused until the incremental
        // stage has begun, meaning increment is true. Before that they raise the same INIT_NOT_END
        // error as reSyncTables.
        if (increment == null || !increment.get()) {
            throw FineDPException.asException(PipelineRuntimeErrorCode.INIT_NOT_END);
        }
        pauseTableIncrease(tableFullNames);
    }

    /**
     * 恢复表的同步
     *
     * @param tableFullNames 需要恢复同步的表全名list
     */
    public synchronized void resumeTables(List<String> tableFullNames) {
        if (increment == null || !increment.get()) {
            throw FineDPException.asException(PipelineRuntimeErrorCode.INIT_NOT_END);
        }
        tableFullNames.forEach(this::resumeTableIncrease);
    }

    /**
     * 获取完整同步的统计信息
     *
     * @param tableFullName 需要获取的表的名称
     * @return 完整同步的统计信息
     */
    public synchronized Communication getFullSyncCommunication(String tableFullName) {
        // Returns null for a table that has no entry in the full sync map.
        return fullSyncContainerCommunicator.getCommunicationMap().get(tableFullName);
    }

    /**
     * 获取增量同步的统计信息
     *
     * @param tableFullName 需要获取的表的名称
     * @return 增量同步的统计信息
     */
    public synchronized Communication getIncrementalSyncCommunication(String tableFullName) {
        return containerCommunicator.getCommunicationMap().get(tableFullName);
    }

    private void restartIncrementStage(List<Configuration> fullSyncs) {
        // Maps job.jobIdentifier to its config. Collectors.toMap throws IllegalStateException if
        // two configs share an identifier.
        Map<String, Configuration> fullSyncsMap = fullSyncs.stream().collect(Collectors.toMap(fullSync -> fullSync.getString("job.jobIdentifier"), fullSync -> fullSync));
        List<String> allReSyncSourceTableNames = new ArrayList<>(fullSyncsMap.keySet());
        //停掉对应表
        writerRunner.terminateTable(allReSyncSourceTableNames);
        //完整同步重新开始标记
        fullSyncMarkReStart(allReSyncSourceTableNames);
        //重置offset和table的communication
        new Thread(() -> {
            // The slow work runs on a separate named thread, so the synchronized reSyncTables call
            // returns quickly. Any error there is only logged, and by then the tables have already
            // been stopped in the writer and marked as not finished.
            try {
                resetCommunicationAndOffset(allReSyncSourceTableNames);
                // Source DBTables come from the map filled by createEventRecordSender. They are
                // passed to readerRunner.addReSyncTables before any full sync job is submitted.
                List<DBTable> reSyncDBTables = allReSyncSourceTableNames.stream()
                        .map(sourceTableFullNameToSourceDBTable::get)
                        .collect(Collectors.toList());
                readerRunner.addReSyncTables(reSyncDBTables);
                // Each table gets its own callback instead of fullSyncMarkFinish. After the
                // table's full sync job succeeds, the callback logs the switch using the target
                // table's full name, resumes the table in the writer, and only then writes the
                // finished mark. These futures replace earlier ones in fullSyncFutures.
                // fullSyncDone does not look at them here, because increment is already true.
                allReSyncSourceTableNames.forEach(stoppedSourceTableName ->
                        startFullSync(fullSyncsMap.get(stoppedSourceTableName), sourceTableFullName -> {
                            Configuration fullSyncConf = fullSyncsMap.get(stoppedSourceTableName);
                            String sourceTableId = fullSyncConf.getString("sourceTableId");
                            DBTable tatgetDbTable = sourceTableFullNameToTargetDBTable.get(stoppedSourceTableName);
                            //短暂等待一毫秒
                            try {
                                // An interrupt during this pause is rethrown as a RuntimeException
                                // wrapping it, which goes to the catch in startFullSync.
                                Thread.sleep(1);
                            } catch (InterruptedException e) {
                                throw new RuntimeException(e);
                            }
                            pipelineLogger.getTable(sourceTableId).basic(LogType.RE_SYNC_TABLE, I18nUtil.getLocText(
                                    "Dec-Fdl_Pipeline_Log_Table_Start_Increment", tatgetDbTable.getFullName()));

                            resumeTableIncrease(sourceTableFullName);
                            fullSyncMarkFinish(sourceTableFullName);
                        }));
            } catch (Throwable e) {
                DPLogger.getLogger().error(String.format("PipelineTask[%s](id: [%s]) resync initiator error", pipelineTaskName, pipelineTaskId), e);
            }
        }, String.format("PipelineTask[%s]-reSync-initiator", pipelineTaskId)).start();

    }

    /**
     * Passes the call straight to the writer runner without checking the stage; pauseTables is the
     * guarded entry point.
     */
    public void pauseTableIncrease(List<String> tableFullNames) {
        writerRunner.pauseTable(tableFullNames);
    }


    /**
     * Only tables with no earlier full sync future, or whose future has finished, get a new
     * restart mark. startAllFullSync still starts every given table again, replacing its future
     * in the map.
     */
    private void restartFullSyncStage(List<Configuration> fullSyncs) {
        List<String> tableFullNames = fullSyncs
                .stream()
                .map(fullSync -> fullSync.getString("job.jobIdentifier"))
                .filter(tableFullName-> !fullSyncFutures.containsKey(tableFullName) || fullSyncFutures.get(tableFullName).isDone())
                .collect(Collectors.toList());
        // Marking these tables as not finished before their jobs are submitted means that if the
        // process stops mid-sync, filterFinished picks them up again on the next start.
        fullSyncMarkReStart(tableFullNames);
        startAllFullSync(fullSyncs);
    }

    /**
     * 需要重新同步的表的偏移和communication重置
     */
    private synchronized void resetCommunicationAndOffset(List<String> tableFullNames) {
        // Precondition: both communicators already hold an entry for every name, because
        // synchronizing on null throws NullPointerException. Holding the incremental
        // Communication's lock while clearing it and moving the offset makes the two steps one
        // unit for any other code that locks the same object.
        for (String tableFullName : tableFullNames) {
            Communication communication = containerCommunicator.getCommunicationMap().get(tableFullName);
            //重置增量同步统计并设置新的偏移
            synchronized (communication) {
                DPLogger.getLogger().info("PipelineTask[{}] table[{}] start reset incremental sync communication", pipelineTaskName, tableFullName);
                communication.reset();
                // channelResetConsumer seeks this table's topic, saves the new offset through
                // saveOffset, and returns it keyed by table name. Here endOffset is only logged.
                Map<String, Long> tableFullNameToOffset = channelResetConsumer.apply(Collections.singletonList(tableFullName));
                Long endOffset = tableFullNameToOffset.get(tableFullName);
                DPLogger.getLogger().info("PipelineTask[{}] table[{}] reset incremental sync communication finished, endOffset is {}",
                        pipelineTaskName, tableFullName, endOffset);
            }

            Communication fullSyncCommunication = fullSyncContainerCommunicator.getCommunicationMap().get(tableFullName);
            synchronized (fullSyncCommunication) {
                DPLogger.getLogger().info("PipelineTask[{}] table[{}] start reset full sync communication", pipelineTaskName, tableFullName);
                fullSyncCommunication.reset();
                DPLogger.getLogger().info("PipelineTask[{}] table[{}] reset full sync communication finished.", pipelineTaskName, tableFullName);
            }
        }
    }

    /**
     * Counters and offsets are reset for every table before any job is submitted, so each job
     * starts from zero counters with its topic repositioned. increment is then replaced by a new
     * false flag, which puts the main loop back to waiting on the futures.
     */
    private void startAllFullSync(List<Configuration> fullSyncs) {
        List<String> tableFullNames = fullSyncs.stream()
                .map(fullSync -> fullSync.getString("job.jobIdentifier"))
                .collect(Collectors.toList());
        resetCommunicationAndOffset(tableFullNames);
        for (Configuration fullSync : fullSyncs) {
            startFullSync(fullSync);
        }
        increment = new AtomicBoolean(false);
    }

    /**
     * The default callback only writes the finished mark. It is used for the normal full sync
     * stage, where the writer starts later for all tables together.
     */
    private void startFullSync(Configuration fullSync) {
        startFullSync(fullSync, this::fullSyncMarkFinish);
    }

    private void startFullSync(Configuration fullSync, FineRealtimeFullJobService.FullSyncCallback callback) {
        String tableFullName = fullSync.getString("job.jobIdentifier");
        // Runs on the shared RealTimeFullSyncJobPool. The diagnostic context is set at the start
        // of each job and cleared in finally, so the next job on the same pooled thread begins
        // without these values.
        Future<?> future = RealTimeFullSyncJobPool.get().submit(() -> {
            String sourceTableId = fullSync.getString("sourceTableId");
            try {
                PipelineDiagnosticContext.setPipelineTaskName(pipelineTaskName);
                String sourceTableFullName = fullSync.getString("job.jobIdentifier");
                PipelineDiagnosticContext.setSourceTableFullName(sourceTableFullName);
                pipelineLogger.getTable(sourceTableId).basic(LogType.MISSION_CRITICAL_NODE, InterProviderFactory.getProvider().getLocText("Dec-Fdl_Pipeline_Log_Table_Full_Sync_Start"
                        , tableFullName));
                // Builds a job config from the table's fullSync entry and a job container that
                // reports into fullSyncContainerCommunicator. The success message and the callback
                // run only after start returns without throwing.
                Configuration jobConf = FineRealtimeFullJobService.FULL_INSTANCE.createJobConf(fullSync);
                RealTimeFullSyncJobContainer executeJob = FineRealtimeFullJobService.FULL_INSTANCE.createExecuteJob(jobConf, this.fullSyncContainerCommunicator);
                executeJob.start();
                pipelineLogger.getTable(sourceTableId).basic(LogType.MISSION_CRITICAL_NODE, InterProviderFactory.getProvider().getLocText("Dec-Fdl_Pipeline_Log_Table_Full_Sync_Success"
                        , tableFullName));
                // The callback receives job.jobIdentifier read from the built jobConf, not from
                // the fullSync entry.
                callback.callback(jobConf.getString("job.jobIdentifier"));
            } catch (Throwable e) {
                // Interrupts and cancellations, such as those that follow future.cancel(true) in
                // doShutdown, end the job quietly with no error log and no mark. Any other error
                // is logged against the table, with an extra message for PG_COPY_END_ERROR, and
                // rethrown. The future then completes exceptionally, and fullSyncDone's get raises
                // it.
                if (e instanceof InterruptedException || TerminableExceptionUtils.isCanceled(e)
                ) {
                    if (DPLogger.getLogger().isDebugEnabled()) {
                        DPLogger.getLogger().debug(String.format("PipelineTask[%s] table[%s] full sync interrupted", pipelineTaskName, tableFullName), e);
                    }
                    return;
                }
                pipelineLogger.getTable(sourceTableId).error(LogType.MISSION_CRITICAL_NODE, InterProviderFactory.getProvider().getLocText("Dec-Fdl_Pipeline_Log_Table_Full_Sync_Failed"
                        , tableFullName), e);
                if (e instanceof FineDPException) {
                    FineDPException fineDPException = (FineDPException) e;
                    if (fineDPException.getErrorCode() == DatasourceErrorCode.PG_COPY_END_ERROR) {
                        pipelineLogger.getTable(sourceTableId).error(LogType.MISSION_CRITICAL_NODE, InterProviderFactory.getProvider().getLocText("FDL_Pipeline_Copy_End_Error"
                                , tableFullName), e);
                    }
                }
                throw e;
            } finally {
                PipelineDiagnosticContext.clear();
            }
        });
        // Stored after submit and keyed by table name, so submitting the same table again replaces
        // its earlier future in the map.
        this.fullSyncFutures.put(tableFullName, future);
    }


    /**
     * allMatch over an empty map is true, so with no jobs the stage ends at once. get is called
     * only after every future is done, so it never waits. It either returns, throws
     * ExecutionException for a failed job, or throws CancellationException for a cancelled one.
     */
    private synchronized boolean fullSyncDone() throws Exception {

        if (fullSyncFutures.values().stream().allMatch(Future::isDone)) {
            increment.set(true);
            for (Future future : fullSyncFutures.values()) {
                future.get();
            }
            return true;
        }
        return false;
    }

    /**
     * True once at least one full sync future exists and all of them are done. Otherwise it asks
     * the writer runner's isInit once that runner exists, and returns false before then. A task
     * with nothing to copy leaves the future map empty, so it can report init only through the
     * writer runner.
     */
    public boolean isInit() {
        boolean init = !fullSyncFutures.isEmpty() && fullSyncFutures.values().stream().allMatch(Future::isDone);
        if (init) {
            return true;
        }
        if (writerRunner != null) {
            return writerRunner.isInit();
        }
        return false;
    }


    private void resumeTableIncrease(String tableFullName) {
        this.writerRunner.resumeTable(tableFullName);
    }

    private void fullSyncMarkFinish(String tableFullName) {
        saveFullSync(tableFullName, true);
    }
    private void fullSyncMarkReStart(List<String> tableFullNames) {
        for (String tableFullName : tableFullNames) {
            saveFullSync(tableFullName, false);
        }
    }

    /**
     * Saves the task id, table full name and flag. filterFinished and reSyncTables read the
     * fullSyncFinished flag back through getInitRecords with the same task id and table name.
     */
    private void saveFullSync(String tableFullName,boolean fullSyncFinished){
        Configuration configuration = Configuration.newDefault();
        configuration.set("pipelineTaskId", pipelineTaskId);
        configuration.set("tableFullName", tableFullName);
        configuration.set("fullSyncFinished",fullSyncFinished);
        this.fullSyncRecorder.saveRecords(configuration);
    }

    /**
     * One exchanger serves both sides: the reader sends into it and the writer receives from it.
     * This relies on it also being an EventRecordReceiver, which createWriterRunner casts to. The
     * threads are built here but not started.
     */
    private void initIncrementSync(){
        EventRecordSender eventRecordSender = createEventRecordSender();
        this.createReaderRunner(eventRecordSender);
        this.createWriterRunner(eventRecordSender);
        this.readerThread = new Thread(this.readerRunner, String.format("pipeline-incremental-reader-[%s]", pipelineTaskId));
        this.writerThread = new Thread(this.writerRunner, String.format("pipeline-incremental-writer-[%s]", pipelineTaskId));
    }

    /**
     * Called from the main loop only when the full sync stage ends. Thread.start throws
     * IllegalThreadStateException if called twice, and the one-way increment flag keeps that from
     * happening.
     */
    private void startIncrementSync() {
        pipelineLogger.getTask().basic(LogType.MISSION_CRITICAL_NODE, I18nUtil.getLocText("FDL_PieplineInte_Pipeline_Task_Entering_Incremental_Sync"));
        this.readerThread.start();
        this.writerThread.start();
    }

    private void createReaderRunner(EventRecordSender eventRecordSender) {
        Configuration reader = this.getConfiguration().getConfiguration("reader");
        // The runner class is found by plugin type and reader.name. Both runners share
        // globalCommunication and the map that containerCommunicator exposes, so the per-table
        // counters they update are the ones that reporting collects.
        readerRunner = (RealtimeReaderRunner) RealtimeRunnerLoadUtil.loadPluginRunner(PluginType.REALTIME_READER, reader.getString("name"));
        readerRunner.setJobConf(createRealtimeTaskConfiguration(reader));
        readerRunner.setRecordSender(eventRecordSender);
        readerRunner.setRunnerCommunication(this.globalCommunication);

        readerRunner.setCommunicationMap(this.containerCommunicator.getCommunicationMap());
    }

    private Configuration createRealtimeTaskConfiguration(Configuration configuration) {
        Configuration realtimeConfig = configuration.getConfiguration("parameter");
        // Copies pipelineId into taskId and pipelineTaskName into taskName inside the plugin's
        // parameter section, which becomes the runner's job config.
        realtimeConfig.set("taskId", realtimeConfig.get("pipelineId"));
        realtimeConfig.set("taskName", realtimeConfig.get("pipelineTaskName"));

        return realtimeConfig;
    }

    private void createWriterRunner(EventRecordSender eventRecordSender){
        Configuration realtimeWriterConfiguration = this.getConfiguration().getConfiguration("writer");
        Configuration mqSetting = this.getConfiguration().getConfiguration("mqSetting");
        // The writer's parameters receive the whole mqSetting section under parameter.mqSetting
        // before the runner reads its job config. The dirty data collector is built from the task
        // id and the same mqSetting, and its key map is initialised before it is attached.
        realtimeWriterConfiguration.set("parameter.mqSetting", mqSetting);
        DPDirtyDataCollector dpDirtyDataCollector = new DPDirtyDataCollector(this.getConfiguration().getString("pipelineTaskId"), this.getConfiguration().getConfiguration("mqSetting"));
        dpDirtyDataCollector.initDirtyKeyMap();
        writerRunner = (RealtimeWriterRunner) RealtimeRunnerLoadUtil.loadPluginRunner(PluginType.REALTIME_WRITER, realtimeWriterConfiguration.getString("name"));
        writerRunner.setJobConf(createRealtimeTaskConfiguration(realtimeWriterConfiguration));
        writerRunner.setRunnerCommunication(globalCommunication);
        writerRunner.setRecordReceiver((EventRecordReceiver) eventRecordSender);

        writerRunner.setCommunicationMap(this.containerCommunicator.getCommunicationMap());
        writerRunner.setDirtyDataCollector(dpDirtyDataCollector);
    }

    private EventRecordSender createEventRecordSender() {
        // Walks each writer connection and each of its source mappings to build four lookups:
        // table to topic, topic to table, topic to starting offset, and the topics flagged for
        // full sync. A topic name repeated across mappings keeps the last offset and table seen.
        List<Configuration> connections = this.configuration.getListConfiguration("writer.parameter.connection");
        Map<String, String> tableId2TopicId = new HashMap<>();
        Map<String, String> topicNameToTableFullName = new HashMap<>();
        Map<String, Long> topicWithOffset = new HashMap<>();
        Set<String> fullSyncTopic = new HashSet<>();
        //设置topic名字，偏移量数据结构
        for (Configuration connection : connections) {
            List<Configuration> sourceMapConfigs = connection.getListConfiguration("sourceMapConfigs");
            DBTable targetDbTable = DBTable.ofDBTable(connection.getString("database"),
                    connection.getString("schema"), connection.getString("table"));
            for (Configuration sourceMapConfig : sourceMapConfigs) {
                DBTable sourceDbTable = DBTable.ofDBTable(sourceMapConfig.getString("sourceDatabase"),
                        sourceMapConfig.getString("sourceSchema"), sourceMapConfig.getString("sourceTable"));
                // The table full name used as a key everywhere in this class is DBTable.toString
                // of the source database, schema and table.
                String sourceTableFullName = sourceDbTable.toString();
                String topicName = sourceMapConfig.getString("topicName");
                Long topicOffset = sourceMapConfig.getLong("topicOffset");

                if (sourceMapConfig.getBool("fullSync", false)) {
                    fullSyncTopic.add(topicName);
                }

                topicWithOffset.put(topicName, topicOffset);
                tableId2TopicId.put(sourceTableFullName, topicName);
                topicNameToTableFullName.put(topicName, sourceTableFullName);
                sourceTableFullNameToSourceDBTable.put(sourceTableFullName, sourceDbTable);
                sourceTableFullNameToTargetDBTable.put(sourceTableFullName, targetDbTable);
            }
        }

        //创建生产者和消费者
        Configuration kafka = this.configuration.getConfiguration("mqSetting");
        int temporaryStorageDay = kafka.getInt("temporaryStorageDay");
        Map<String, Object> properties = kafka.getMap("properties");
        Map<String, String> kafkaTopicConfigs = new HashMap<>(2);
        // retention.bytes is 1024^4 = 1,099,511,627,776 bytes, computed in long because it exceeds
        // the int range. retention.ms is temporaryStorageDay days in milliseconds; for example, 7
        // days gives 604,800,000.
        kafkaTopicConfigs.put("retention.bytes", String.valueOf(1024L * 1024L * 1024L * 1024L));
        kafkaTopicConfigs.put("retention.ms", String.valueOf(TimeUnit.DAYS.toMillis(temporaryStorageDay)));
        DPKafkaProducer<byte[], byte[]> stringDPKafkaProducer = KafkaChannelUtils.newDefaultKafkaProducer(properties);
        DPKafkaConsumer<byte[], byte[]> dpKafkaConsumer = KafkaChannelUtils.newDefaultKafkaConsumer(properties);


        // Assigns the consumer to all topics and positions it from the stored offsets and the full
        // sync topic set. The returned end offsets are saved at once through offsetRecorder, one
        // record per topic.
        Map<String, Long> endOffsetMap = KafkaChannelUtils.assignTopicsAndSeekOffsets(dpKafkaConsumer, topicWithOffset, fullSyncTopic);
        this.saveOffset(endOffsetMap, topicNameToTableFullName);

        // Uses the same consumer and lookup maps. It turns table names into topics, seeks those
        // topics again, saves the new offsets, and returns them keyed by table name. For example,
        // table s.t on topic T with a seek result {T: n} is saved and returned as {s.t: n}.
        this.channelResetConsumer = tableFullNames -> {
            List<String> endTopicNames = tableFullNames.stream().map(tableId2TopicId::get).collect(Collectors.toList());
            Map<String, Long> topicNameToOffSet = KafkaChannelUtils.seekOffsets(dpKafkaConsumer, endTopicNames);
            this.saveOffset(topicNameToOffSet, topicNameToTableFullName);
            return topicNameToOffSet.entrySet()
                    .stream()
                    .collect(Collectors.toMap(e -> topicNameToTableFullName.get(e.getKey()), Map.Entry::getValue));
        };

        KafkaChannel kafkaChannel = new KafkaChannel(configuration, stringDPKafkaProducer, dpKafkaConsumer);
        kafkaChannel.setTableId2TopicId(tableId2TopicId);
        // The exchanger receives a function that picks each event's topic from its source table's
        // toString, the same key used in tableId2TopicId.
        return new BufferedEventRecordExchanger(kafkaChannel, (e) -> tableId2TopicId.get(e.getSourceDBTable().toString()));
    }

    /**
     * 将偏移量数据写入到库
     *
     * @param endOffsetMap key:topicName v:OffSet
     * @param topicId2TableId key:topicName v:tableFullName
     */
    private void saveOffset(Map<String, Long> endOffsetMap, Map<String, String> topicId2TableId) {
        // Writes one offsetRecorder record per entry, turning each topic back into its table full
        // name.
        for (Map.Entry<String, Long> entry : endOffsetMap.entrySet()) {
            Configuration configuration = Configuration.newDefault();
            configuration.set("pipelineTaskId", this.pipelineTaskId);
            configuration.set("tableFullName", topicId2TableId.get(entry.getKey()));
            configuration.set("offset", entry.getValue());
            this.offsetRecorder.saveRecords(configuration);
        }
    }

    /**
     * Collects a fresh snapshot from containerCommunicator, works out each table's backlog, folds
     * in every full sync table's counters, stamps the time, and combines the result with the
     * previous snapshot.
     */
    private Communication getReportCommunication(Communication lastTaskGroupContainerCommunication) {
        TableCommunication nowTaskGroupContainerCommunication =
                ((RealTimeTaskGroupCommunicator) this.containerCommunicator).collect();

        //收集增量同步统计信息
        Map<String, Map<String, Number>> counterWithTable = nowTaskGroupContainerCommunication.getCounterWithTable();
        for (Map.Entry<String, Map<String, Number>> stringMapEntry : counterWithTable.entrySet()) {
            Map<String, Number> counters = stringMapEntry.getValue();

            //计算通道中待写入的记录数和字节数
            long readSucceedRecords = counters.getOrDefault("readSucceedRecords", 0).longValue();
            long insertSucceedRecords = counters.getOrDefault("insertSucceedRecords", 0).longValue();
            long updateSucceedRecords = counters.getOrDefault("updateSucceedRecords", 0).longValue();
            long deleteSucceedRecords = counters.getOrDefault("deleteSucceedRecords", 0).longValue();
            long writeFailedRecords = counters.getOrDefault("writeFailedRecords", 0).longValue();

            // channelRecords counts records read but not yet handled by the writer: read minus
            // inserted, updated, deleted and failed. For example, 100 read, 60 inserted, 20
            // updated, 5 deleted and 3 failed leaves 12 in the channel. Missing counters count as
            // 0.
            counters.put("channelRecords",
                    readSucceedRecords - insertSucceedRecords - updateSucceedRecords - deleteSucceedRecords -
                            writeFailedRecords);

            long readSucceedBytes = counters.getOrDefault("readSucceedBytes", 0).longValue();
            long insertSucceedBytes = counters.getOrDefault("insertSucceedBytes", 0).longValue();
            long updateSucceedBytes = counters.getOrDefault("updateSucceedBytes", 0).longValue();
            long deleteSucceedBytes = counters.getOrDefault("deleteSucceedBytes", 0).longValue();
            long writeFailedBytes = counters.getOrDefault("writeFailedBytes", 0).longValue();

            // Same formula applied to bytes. For example, 1000 read bytes minus 700, 200, 50 and
            // 30 gives 20 bytes still in the channel.
            counters.put("channelBytes",
                    readSucceedBytes - insertSucceedBytes - updateSucceedBytes - deleteSucceedBytes - writeFailedBytes);
        }

        //收集完整同步统计信息
        Map<String, Communication> fullSyncCommunicationMap = this.fullSyncContainerCommunicator.getCommunicationMap();
        if (MapUtil.isNotEmpty(fullSyncCommunicationMap)) {
            // mergeCounter runs once per full sync table, folding counters such as
            // fullSyncReadRecords into the same snapshot that holds the incremental counters.
            fullSyncCommunicationMap.values().forEach(nowTaskGroupContainerCommunication::mergeCounter);
        }
        nowTaskGroupContainerCommunication.setTimestamp(System.currentTimeMillis());

        return CommunicationTool.getReportCommunication(nowTaskGroupContainerCommunication,
                lastTaskGroupContainerCommunication);
    }

    /**
     * Only sets the flag. The actual teardown happens in doShutdown, on the thread running start,
     * once the loop sees the flag. Callers wait for that with awaitShutdown.
     */
    public void shutdown() {
        DPLogger.getLogger().info("RealtimeTaskGroupContainer shutdown task [{}]", pipelineTaskName);
        shutdown = true;

    }

    public boolean awaitShutdown(long timeout, TimeUnit unit) {
        try {
            // Returns false on timeout or when the waiting thread is interrupted, and true once
            // start has fully finished.
            return shutdownLatch.await(timeout, unit);
        } catch (InterruptedException e) {
            return false;
        }
    }

    /**
     * Cancels every full sync future with interruption, interrupts the incremental threads if they
     * are alive, then asks each runner to shut down. A failure in one runner is logged without
     * stopping the other.
     */
    private void doShutdown() {
        try {
            for (Future future : this.fullSyncFutures.values()) {
                future.cancel(true);
            }
            if (this.readerThread != null && this.readerThread.isAlive()) {
                this.readerThread.interrupt();
            }
            if (this.writerThread != null && this.writerThread.isAlive()) {
                this.writerThread.interrupt();
            }
            // Clears this thread's own interrupt flag, so an interrupt that ended the main loop
            // does not disturb the runner shutdown calls or the final report.
            Thread.interrupted();
            if (readerRunner != null) {
                try {
                    readerRunner.shutdown();
                } catch (Exception e) {
                    DPLogger.getLogger().error("error shutdown reader runner", e);
                }
            }
            if (writerRunner != null) {
                try {
                    writerRunner.shutdown();
                } catch (Exception e) {
                    DPLogger.getLogger().error("error shutdown writer runner", e);
                }
            }

        } catch (Throwable e) {
            // Any other failure is logged and swallowed, so doStart's final report still runs.
            DPLogger.getLogger().error("RealtimeTaskGroupContainer exception when shutting down PipelineTask[{}]", pipelineTaskName);
        }
    }
}
