/*
 * Routes incremental change records pulled from a receiver to one writer per target table, running
 * each batch as a job on a shared worker pool. init builds a consumer and a listener per
 * configured target table and a map from source table to target table. startWrite then loops under
 * a fair lock: it checks Kafka health, rethrows any worker error, drops finished jobs, flushes
 * cached batches and groups newly pulled records by target table. A target never gets a second job
 * while its first is still registered; records that arrive meanwhile, or behind older cached ones,
 * wait in a per-target cache, and the sources feeding that target are paused on the receiver once
 * the cache reaches a limit. pauseTables, terminateTables and resumeTable take the same lock from
 * other threads to move records between the target cache and a per-source pause cache, and destroy
 * closes consumers, waits for the loop and cancels jobs.
 */
package com.fr.dp.integration.core.taskgroup.writer;

import com.fr.dp.config.FDLPipelineServerConfig;
import com.fr.dp.datasource.meta.DBTable;
import com.fr.dp.exception.FineDPException;
import com.fr.dp.exception.TerminableExceptionUtils;
import com.fr.dp.integration.common.spi.Writer;
import com.fr.dp.integration.core.dirty.collector.DPDirtyDataCollector;
import com.fr.dp.integration.core.kafka.PeriodicKafkaHealthChecker;
import com.fr.dp.integration.core.log.PipelineLogger;
import com.fr.dp.integration.core.log.PipelineRealtimeLogAdapter;
import com.fr.dp.integration.core.log.type.LogType;
import com.fr.dp.integration.core.record.EventRecord;
import com.fr.dp.integration.core.statistics.communication.Communication;
import com.fr.dp.integration.core.taskgroup.writer.rdbms.RealTimeTargetConnector;
import com.fr.dp.integration.core.transport.exchanger.EventRecordReceiver;
import com.fr.dp.integration.exception.PipelineRuntimeErrorCode;
import com.fr.dp.integration.log.PipelineDiagnosticContext;
import com.fr.dp.integration.util.VariableLatch;
import com.fr.dp.log.DPLogger;
import com.fr.dp.util.CollectionUtil;
import com.fr.dp.util.Configuration;
import com.fr.dp.util.I18nUtil;
import com.fr.locale.InterProviderFactory;
import com.fr.third.org.apache.commons.lang3.exception.ExceptionUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicReference;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;
import java.util.stream.Collectors;

public class PipelineTargetConnector {
    public static class Task extends Writer.Task<EventRecordReceiver> {

        /**
         * Supplies the plugin job configuration and creates one RealTimeConsumer per target table,
         * so it must be set before init.
         */
        private RealTimeTargetConnector.VirtualTask realtimeTaskVirtualTask;

        private RealTimeTaskConfig realTimeTaskConfig;

        /**
         * Set by the caller before init; init and resumeTable read per-source Communication
         * objects from it to feed each target's listener.
         */
        private Map<String, Communication> communicationMap;

        /**
         * One consumer per target table keyed by the configured target full name, filled in init
         * and closed in destroy.
         */
        private Map<String, RealTimeConsumer> writerMap;

        private Map<String, PipelineConsumerEventListener> listenerMap;

        /**
         * Set by startWrite; if it stays null, destroy knows the loop never ran and does not wait
         * for it.
         */
        private EventRecordReceiver recordReceiver;

        // 这里的key是targetTableFullName
        private Map<String, List<EventRecord>> eventCacheMap;

        // 这里的key是sourceTableFullName
        private Map<String, List<EventRecord>> pauseEventCacheMap;

        /**
         * Jobs keyed by target full name; a present key means a job for that target may still be
         * running, and checkSubmitWriter drops done entries on every loop pass.
         */
        private Map<String, Future> submitWriter;

        // Source table full names paused or terminated through pauseTables.
        private final Set<String> pausedSourceTables = ConcurrentHashMap.newKeySet();

        /**
         * Default cache size at which addEventCache pauses the sources feeding a target.
         */
        private static final int MAX_WRITER_CACHE = 1000;

        /**
         * Fair lock that makes each poll-loop pass and each pauseTables or resumeTable call run
         * one at a time, so caches and receiver pause state change together.
         */
        protected final Lock lock = new ReentrantLock(true);

        /**
         * Read in init with default -1; a positive value splits each job's records into sublists
         * of at most this size, while zero or less writes the whole list in one call.
         */
        private int maxWriteBatch;

        /**
         * Counts jobs currently inside the write body; destroy waits for it to reach zero after
         * cancelling jobs.
         */
        private final VariableLatch writeThreadInProgressNum = VariableLatch.create(0);

        /**
         * Holds only the first Throwable raised by a worker job; the poll loop rethrows it on its
         * next pass.
         */
        protected final AtomicReference<Throwable> consumerError = new AtomicReference<>();

        private DPDirtyDataCollector dirtyDataCollector;

        /**
         * Released by startWrite once recordReceiver is set, or by destroy when writing never
         * started, so pauseTables never pauses on a null receiver.
         */
        private final CountDownLatch writerStartLatch = new CountDownLatch(1);

        // 保存sourceTable -> targetTable的映射
        private final Map<DBTable, DBTable> sourceToTargetTableMap = new HashMap<>();

        /**
         * Released when startWrite exits for any reason; destroy waits on it before cancelling
         * jobs.
         */
        private final CountDownLatch writerFinishLatch = new CountDownLatch(1);

        /**
         * Seconds pauseTables waits both for writing to start and for a running job of each paused
         * target.
         */
        private int pauseTableMaxWaitSeconds;

        private boolean addIdentifierToThreadName;

        /**
         * Built in init and checked at the start of every poll-loop pass before any records are
         * pulled.
         */
        private PeriodicKafkaHealthChecker kafkaHealthChecker;

        // 这里的key是targetTableFullName
        protected final Map<String, Long> startTimeMap = new HashMap<>();

        /**
         * Must be called before init, because getPluginJobConf reads the job configuration through
         * this task.
         */
        public void setVirtualTask(RealTimeTargetConnector.VirtualTask virtualTask) {
            this.realtimeTaskVirtualTask = virtualTask;
        }

        public void setCommunicationMap(Map<String, Communication> communicationMap) {
            this.communicationMap = communicationMap;
        }

        /**
         * Must be set before init, which hands it to every consumer and registers each table's
         * source ids on it.
         */
        public void setDirtyDataCollector(DPDirtyDataCollector dirtyDataCollector) {
            this.dirtyDataCollector = dirtyDataCollector;
        }

        /**
         * Must run after the setters and before startWrite; builds per-target consumers, listeners
         * and the source-to-target mapping from the "connection" list, one list entry per target
         * table.
         */
        public void init() {
            Configuration writerSliceConfig = this.getPluginJobConf();
            this.realTimeTaskConfig = new RealTimeTaskConfig(writerSliceConfig);
            String pipelineTaskId = realTimeTaskConfig.getTaskId();
            String pipelineTaskName = realTimeTaskConfig.getTaskName();

            // Default -1 turns off batch splitting in processEvent.
            this.maxWriteBatch = writerSliceConfig.getInt("maxWriteBatch", -1);
            Configuration mqSetting = writerSliceConfig.getConfiguration("mqSetting");
            Map<String, Object> properties = mqSetting.getMap("properties");

            Long checkIntervalSeconds = FDLPipelineServerConfig.getInstance().getChannelHealthCheckIntervalSeconds();
            this.pauseTableMaxWaitSeconds = FDLPipelineServerConfig.getInstance().getPauseTableMaxWaitSeconds();
            // The interval is multiplied by 1000, so a setting of 30 seconds is passed as 30000.
            this.kafkaHealthChecker = new PeriodicKafkaHealthChecker(checkIntervalSeconds * 1000, properties);

            if (maxWriteBatch > 0) {
                DPLogger.getLogger()
                        .info(String.format("[%s] maxWriteBatch is set to [%s]", pipelineTaskName, maxWriteBatch));
            }
            PipelineLogger pipelineLogger = PipelineLogger.getLogger(pipelineTaskId);

            DPLogger.getLogger()
                    .info(I18nUtil.getLocText("FDL_PieplineInte_Pipeline_Task_Target_Incremental_Initializing"));
            this.writerMap = new ConcurrentHashMap<>();
            this.listenerMap = new ConcurrentHashMap<>();
            this.submitWriter = new ConcurrentHashMap<>();
            // 初始化cache Map,初始容量为9
            this.eventCacheMap = Collections.synchronizedMap(new LinkedHashMap<>(9));
            this.pauseEventCacheMap = Collections.synchronizedMap(new LinkedHashMap<>(9));

            // 创建 数据库连接 mapping 关系
            List<Configuration> connections = writerSliceConfig.getListConfiguration("connection");
            int tableCount = connections.size();
            for (int i = 0; i < tableCount; i++) {
                Configuration tableConfig = connections.get(i);
                DBTable targetTable = DBTable
                        .ofDBTable(tableConfig.getString("database"), tableConfig.getString("schema"),
                                tableConfig.getString("table"));
                long initializeStart = System.currentTimeMillis();
                DPLogger.getLogger().info(InterProviderFactory.getProvider()
                        .getLocText("FDL_PieplineInte_Pipeline_Task_Target_Table_Start_Incremental_Initializing",
                                new String[]{pipelineTaskName, targetTable.getFullName(), String.valueOf(tableCount),
                                        String.valueOf(i + 1)}));
                // Copies the job-level applyDdl flag into each table's own config before the
                // consumer is created from it.
                tableConfig.set("applyDdl", writerSliceConfig.getBool("applyDdl"));
                // 将配置转成map形式
                Map<DBTable, String> sourceTable2IdMap = buildSourceTable2IdMap(tableConfig);
                Map<DBTable, Communication> communicationMapForListener = new HashMap<>();
                for (DBTable sourceTable : sourceTable2IdMap.keySet()) {
                    communicationMapForListener.put(sourceTable, communicationMap.get(sourceTable.toString()));
                    sourceToTargetTableMap.put(sourceTable, targetTable);
                }
                PipelineConsumerEventListener eventListener = new PipelineConsumerEventListener(
                        communicationMapForListener);
                // The log adapter receives the source-to-id map so consumer logs can be attributed
                // per source table.
                RealTimeConsumer writer = this.realtimeTaskVirtualTask
                        .getWriter(this.realTimeTaskConfig, tableConfig,
                                new PipelineRealtimeLogAdapter(pipelineLogger, sourceTable2IdMap), eventListener);
                writer.init();
                writer.setDirtyDataCollector(dirtyDataCollector);
                dirtyDataCollector.registerSourceTableIDMapping(sourceTable2IdMap);
                // Used only for log text; map keys use the configured target name, which is also
                // what startWrite's grouping produces.
                String tableFullName = writer.getTargetDbTable().getFullName();
                writerMap.put(targetTable.getFullName(), writer);
                listenerMap.put(targetTable.getFullName(), eventListener);
                DPLogger.getLogger().info(InterProviderFactory.getProvider()
                        .getLocText("FDL_PieplineInte_Pipeline_Task_Target_Table_Finish_Incremental_Initializing",
                                new String[]{pipelineTaskName, tableFullName,
                                        String.valueOf(System.currentTimeMillis() - initializeStart),
                                        String.valueOf(tableCount), String.valueOf(i + 1)}));

                String sourceTableId = tableConfig.getString("sourceTableId");
                pipelineLogger.getTable(sourceTableId).info(LogType.MISSION_CRITICAL_NODE,
                        I18nUtil.getLocText("FDL_PieplineInte_Pipeline_Task_Target_Table_Incremental_Start",
                                new String[]{tableFullName}));
            }
            DPLogger.getLogger()
                    .info(I18nUtil.getLocText("FDL_PieplineInte_Pipeline_Task_Target_Finish_Incremental_Initializing"));

            // Read once here and used by every worker job when it renames its thread.
            this.addIdentifierToThreadName = FDLPipelineServerConfig.getInstance()
                    .getAddIdentifierToThreadNameForIncrementalWrite();
        }

        /**
         * Maps each "sourceMapConfigs" entry to its source table id; a repeated source table keeps
         * the last id, and an empty list yields an empty map, so no source is routed to that
         * target.
         */
        private Map<DBTable, String> buildSourceTable2IdMap(Configuration tableConfig) {
            Map<DBTable, String> sourceTableIdMap = new HashMap<>();
            List<Configuration> sourceMapConfigs = tableConfig.getListConfiguration("sourceMapConfigs");
            for (Configuration sourceMapConfig : sourceMapConfigs) {
                DBTable sourceTable = DBTable
                        .ofDBTable(sourceMapConfig.getString("sourceDatabase"), sourceMapConfig.getString("sourceSchema"),
                                sourceMapConfig.getString("sourceTable"));
                sourceTableIdMap.put(sourceTable, sourceMapConfig.getString("sourceTableId"));
            }
            return sourceTableIdMap;
        }

        @Override
        public void startWrite(EventRecordReceiver recordReceiver) {
            try {
                this.recordReceiver = recordReceiver;
                // Released only after the receiver is stored, so a waiting pauseTables call can
                // safely pause sources on it.
                writerStartLatch.countDown();
                // 轮询
                long startTime = System.currentTimeMillis();
                // Seeds every target's timer with the same loop start time, so CustomTask's wait
                // threshold counts from here and its lookup has a value.
                sourceToTargetTableMap.forEach((key, value) -> {
                    Long l = startTimeMap.put(value.getFullName(), startTime);
                });
                while (!Thread.currentThread().isInterrupted()) {
                    try {
                        // Interruptible so an interrupt while a control method holds the lock ends
                        // the task with a terminable exception instead of blocking.
                        lock.lockInterruptibly();
                    } catch (InterruptedException e) {
                        Thread.currentThread().interrupt();
                        TerminableExceptionUtils.throwTerminableException();
                    }
                    try {
                        // Finished jobs are pruned before the cache is flushed, so a target whose
                        // job just ended gets its older cached records submitted before this
                        // pass's new ones are considered.
                        kafkaHealthChecker.check();
                        checkConsumerError();
                        checkSubmitWriter();
                        checkEventCache();

                        List<EventRecord> list = new ArrayList<>();
                        recordReceiver.pullAll(list);

                        // groupingBy keeps arrival order inside each target's list, and that order
                        // is what the consumer receives.
                        Map<String, List<EventRecord>> eventGroup = list.stream().collect(
                                Collectors.groupingBy(e -> sourceToTargetTableMap.get(e.getSourceDBTable()).getFullName()));
                        boolean anyTableThresholdReached = false;
                        for (String targetTableFullName : eventGroup.keySet()) {
                            List<EventRecord> eventRecords = eventGroup.get(targetTableFullName);
                            // If a job for this target is still running, or older records are
                            // cached for it, the records go to the cache and wait.
                            if (
                                    !submitWriter.containsKey(targetTableFullName) &&
                                            !eventCacheMap.containsKey(targetTableFullName) &&
                                            isThresholdReached(targetTableFullName, eventRecords)
                            ) {
                                // 创建一个线程去写入
                                RealTimeConsumer realTimeConsumer = writerMap.get(targetTableFullName);
                                PipelineConsumerEventListener listener = listenerMap.get(targetTableFullName);
                                // Because a new group is written directly only when the target is
                                // idle and has nothing cached, records of one target always reach
                                // the consumer in arrival order; the timer reset that follows
                                // makes CustomTask's wait count from this submission.
                                processEvent(targetTableFullName, realTimeConsumer, listener, eventRecords);
                                // 重置计时器
                                startTimeMap.put(targetTableFullName, System.currentTimeMillis());
                            } else {
                                // 未达到条件, 放到缓存中
                                addEventCache(targetTableFullName, eventRecords);
                            }
                        }

                    } finally {
                        // Releasing the lock after every pass gives pauseTables and resumeTable a
                        // chance to run between passes.
                        lock.unlock();
                    }
                }
            } finally {
                writerFinishLatch.countDown();
            }
        }

        /**
         * 判断是否达到写入条件
         * @param eventRecords 事件列表
         * @return 是否达到写入条件
         */
        protected boolean isThresholdReached(String targetTableFullName, List<EventRecord> eventRecords) {
            return true;
        }

        /**
         * Cache size at which addEventCache pauses the sources of a target; CustomTask overrides
         * it.
         */
        protected int getMaxWriterCache() {
            return MAX_WRITER_CACHE;
        }

        public Configuration getPluginJobConf() {
            return realtimeTaskVirtualTask.getPluginJobConf();
        }

        /**
         * A future is done when it completed, failed or was cancelled; worker failures are
         * reported through consumerError rather than through the future.
         */
        private void checkSubmitWriter() {
            submitWriter.entrySet().removeIf(entry -> entry.getValue().isDone());
        }

        /**
         * Rethrows on the poll thread so startWrite ends; the error stays set, so any later call
         * rethrows the same one.
         */
        private void checkConsumerError() {
            if (this.consumerError.get() != null) {
                ExceptionUtils.rethrow(this.consumerError.get());
            }
        }

        /**
         * Flushes each cached target that is idle and meets the threshold, then resumes its
         * sources, which addEventCache may have paused at the cache limit.
         */
        private void checkEventCache() {
            Iterator<Map.Entry<String, List<EventRecord>>> iterator = eventCacheMap.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, List<EventRecord>> entry = iterator.next();
                String targetTableFullName = entry.getKey();
                if (
                        !submitWriter.containsKey(targetTableFullName) &&
                                isThresholdReached(targetTableFullName, entry.getValue())
                ) {
                    // Removing the entry before submitting makes later records for this target
                    // start a fresh list instead of growing the list the worker is writing.
                    iterator.remove();
                    // 创建一个线程去写入
                    RealTimeConsumer realTimeConsumer = writerMap.get(targetTableFullName);
                    PipelineConsumerEventListener listener = listenerMap.get(targetTableFullName);
                    processEvent(targetTableFullName, realTimeConsumer, listener, entry.getValue());
                    // Resumes every source feeding this target, except those paused or terminated
                    // through pauseTables.
                    sourceToTargetTableMap.entrySet().stream()
                            .filter(e -> Objects.equals(e.getValue().getFullName(), targetTableFullName))
                            .map(Map.Entry::getKey)
                            .map(DBTable::getFullName)
                            .filter(name -> !pausedSourceTables.contains(name))
                            .forEach(this::resumeWriterPoll);
                    // 重置计时器
                    startTimeMap.put(targetTableFullName, System.currentTimeMillis());
                }
            }
        }

        private void pauseWriterPoll(String sourceTableFullName) {
            recordReceiver.pause(sourceTableFullName);
        }

        public void resumeWriterPoll(String sourceTableFullName) {
            recordReceiver.resume(sourceTableFullName);
        }

        /**
         * Appends to the target's cache and, once it reaches getMaxWriterCache, pauses every
         * source feeding that target; records already pulled are still appended. Example: with the
         * base limit 1000, a cache of 950 plus 80 new records gives 1030, so all mapped sources
         * are paused.
         */
        private void addEventCache(String targetTableFullName, List<EventRecord> eventRecords) {
            List<EventRecord> cacheRecords = eventCacheMap
                    .computeIfAbsent(targetTableFullName, k -> new ArrayList<>());
            cacheRecords.addAll(eventRecords);
            if (cacheRecords.size() >= getMaxWriterCache()) {
                sourceToTargetTableMap.entrySet().stream()
                        .filter(entry -> Objects.equals(entry.getValue().getFullName(), targetTableFullName))
                        .map(Map.Entry::getKey)
                        .map(DBTable::getFullName)
                        .forEach(this::pauseWriterPoll);
            }
        }

        /**
         * Stores the future under the target name so no second job starts for it until
         * checkSubmitWriter sees this one done.
         */
        private void processEvent(String targetTableFullName, RealTimeConsumer realTimeConsumer,
                PipelineConsumerEventListener listener, List<EventRecord> eventRecords) {
            submitWriter.put(targetTableFullName, WriterProcessPool.get().submit(() -> {
                String originalThreadName = Thread.currentThread().getName();
                try {
                    String pipelineTaskName = this.realTimeTaskConfig.getTaskName();
                    PipelineDiagnosticContext.setPipelineTaskName(pipelineTaskName);
                    List<DBTable> sourceTables = listener.getSourceTables();
                    // A single source tags logs and the thread name with its full name; several
                    // sources share the tag "_fdl_multi_".
                    String sourceTag = sourceTables.size() == 1 ? sourceTables.get(0).getFullName() : "_fdl_multi_";
                    PipelineDiagnosticContext.setSourceTableFullName(sourceTag);
                    PipelineDiagnosticContext
                            .setTargetTableFullName(realTimeConsumer.getTargetDbTable().getFullName());
                    if (addIdentifierToThreadName) {
                        String threadNameWithTableName = String
                                .format("%s-[%s]-[%s]", originalThreadName, pipelineTaskName, sourceTag);
                        Thread.currentThread().setName(threadNameWithTableName);
                    }
                    // Counted inside the job, so a job still queued in the pool is not counted by
                    // destroy's wait.
                    writeThreadInProgressNum.countUp();
                    realTimeConsumer.setRunning(true);
                    // Example: maxWriteBatch 300 and 700 records give sublists [0,300), [300,600)
                    // and [600,700), three processEvents calls.
                    if (maxWriteBatch > 0) {
                        for (int start = 0; start < eventRecords.size(); start += maxWriteBatch) {
                            int end = Math.min(start + maxWriteBatch, eventRecords.size());
                            realTimeConsumer.processEvents(eventRecords.subList(start, end));
                        }
                    } else {
                        realTimeConsumer.processEvents(eventRecords);
                    }
                } catch (Throwable e) {
                    // An InterruptedException thrown out of the write, as when the job is
                    // cancelled, is logged at debug level only and not recorded as a worker error.
                    if (e instanceof InterruptedException) {
                        if (DPLogger.getLogger().isDebugEnabled()) {
                            DPLogger.getLogger().debug("RealtimeWriter consume records interrupted.", e);
                        }
                        return;
                    }
                    DPLogger.getLogger().error("RealtimeWriter consume records error", e);
                    // Only the first error is kept; later failures are logged but not rethrown.
                    consumerError.compareAndSet(null, e);
                    return;
                } finally {
                    // Pool threads are reused, so the running flag, diagnostic context and thread
                    // name are reset even when the job fails.
                    realTimeConsumer.setRunning(false);
                    writeThreadInProgressNum.countDown();
                    PipelineDiagnosticContext.clear();
                    Thread.currentThread().setName(originalThreadName);
                }
            }));
        }

        /**
         * Finds the first mapping whose source full name matches, throwing TABLE_NOT_FOUND before
         * taking the lock if there is none. Under the lock it re-registers the source's
         * Communication, moves its paused records to the end of the target cache so
         * checkEventCache writes them, clears the paused mark and resumes polling.
         */
        public void resumeTable(String sourceTableFullName) {
            DBTable targetTable = null;
            DBTable sourceTable = null;
            for (Map.Entry<DBTable, DBTable> dbTableDBTableEntry : sourceToTargetTableMap.entrySet()) {
                if (Objects.equals(dbTableDBTableEntry.getKey().getFullName(), sourceTableFullName)) {
                    targetTable = dbTableDBTableEntry.getValue();
                    sourceTable = dbTableDBTableEntry.getKey();
                    break;
                }
            }
            if (targetTable == null) {
                throw FineDPException.asException(PipelineRuntimeErrorCode.TABLE_NOT_FOUND, sourceTableFullName);
            }
            String targetTableFullName = targetTable.getFullName();

            lock.lock();
            try {
                RealTimeConsumer realTimeConsumer = writerMap.get(targetTableFullName);
                PipelineConsumerEventListener listener = listenerMap.get(targetTableFullName);
                listener.putCommunication(sourceTable, communicationMap.get(sourceTableFullName));
                List<EventRecord> eventRecords = pauseEventCacheMap.remove(sourceTableFullName);
                if (CollectionUtil.isNotEmpty(eventRecords)) {
                    eventCacheMap.computeIfAbsent(targetTableFullName, k -> new ArrayList<>())
                            .addAll(eventRecords);
                }
                pausedSourceTables.remove(sourceTableFullName);
                resumeWriterPoll(sourceTableFullName);
            } finally {
                lock.unlock();
            }
        }

        /**
         * Same steps as pauseTables, but the source's cached records are dropped and a failed or
         * timed-out wait for a running job is logged instead of thrown.
         */
        public void terminateTables(List<String> sourceTableFullNames) {
            pauseTables(sourceTableFullNames, true);
        }

        public void pauseTables(List<String> sourceTableFullNames) {
            pauseTables(sourceTableFullNames, false);
        }

        /**
         * Holds the lock for the whole call. For each source in list order it pauses polling,
         * marks it paused, moves its records out of the target cache and waits for the target's
         * running job. An unknown name throws TABLE_NOT_FOUND after earlier names were already
         * handled.
         */
        private void pauseTables(List<String> sourceTableFullNames, boolean allowableLossData) {
            checkWriterStartedAndLock();
            Future future = null;
            try {
                // 暂停消费
                for (String sourceTableFullName : sourceTableFullNames) {
                    pauseWriterPoll(sourceTableFullName);
                    pausedSourceTables.add(sourceTableFullName);
                    // 获取目标表
                    DBTable targetTable = null;
                    for (Map.Entry<DBTable, DBTable> dbTableDBTableEntry : sourceToTargetTableMap.entrySet()) {
                        if (Objects.equals(dbTableDBTableEntry.getKey().getFullName(), sourceTableFullName)) {
                            targetTable = dbTableDBTableEntry.getValue();
                            break;
                        }
                    }
                    if (targetTable == null) {
                        throw FineDPException.asException(PipelineRuntimeErrorCode.TABLE_NOT_FOUND, sourceTableFullName);
                    }
                    List<EventRecord> eventRecordList = eventCacheMap.get(targetTable.getFullName());
                    if (CollectionUtil.isNotEmpty(eventRecordList)) {
                        Iterator<EventRecord> eventRecordIterator = eventRecordList.iterator();
                        List<EventRecord> pauseEventRecords = new ArrayList<>();
                        while (eventRecordIterator.hasNext()) {
                            EventRecord eventRecord = eventRecordIterator.next();
                            // Only records of this source leave the shared target cache; records
                            // from other sources of the same target stay cached.
                            if (eventRecord.getSourceDBTable().getFullName().equals(sourceTableFullName)) {
                                eventRecordIterator.remove();
                                pauseEventRecords.add(eventRecord);
                            }
                        }
                        // 不允许丢失数据 缓存等待恢复的记录
                        if (!allowableLossData && CollectionUtil.isNotEmpty(pauseEventRecords)) {
                            // Kept per source name so resumeTable can put them back into the
                            // target cache.
                            this.pauseEventCacheMap.put(sourceTableFullName, pauseEventRecords);
                        }
                    }
                    // Waiting for the target's running job makes records already handed to it
                    // finish before the call returns, limited to pauseTableMaxWaitSeconds, for
                    // example 60 seconds.
                    future = submitWriter.get(targetTable.getFullName());
                    if (future != null) {
                        // 等待消费完毕
                        future.get(pauseTableMaxWaitSeconds, TimeUnit.SECONDS);
                        DPLogger.getLogger().info("consumer exec finish.");
                    }
                }
            } catch (ExecutionException | InterruptedException | TimeoutException e) {
                // On terminate a timeout cancels the job with interruption and the call returns;
                // on pause any failure becomes PAUSE_TABLES_TIMEOUT_FOR_CONSUMER, and sources
                // later in the list are not processed.
                if (allowableLossData) {
                    DPLogger.getLogger().error(e.getMessage(), e);
                    if (e instanceof TimeoutException) {
                        DPLogger.getLogger().info("wait consumer timeout. call cancel.", e);
                        future.cancel(true);
                    }
                    return;
                }
                throw FineDPException
                        .asException(PipelineRuntimeErrorCode.PAUSE_TABLES_TIMEOUT_FOR_CONSUMER, e);
            } finally {
                lock.unlock();
            }
        }

        /**
         * On return the caller holds the lock and must unlock it. A start timeout throws
         * PAUSE_TABLES_TIMEOUT_FOR_WRITER_START without locking; an interrupt restores the flag
         * and rethrows.
         */
        private void checkWriterStartedAndLock() {
            try {
                boolean writerStarted = writerStartLatch.await(pauseTableMaxWaitSeconds, TimeUnit.SECONDS);
                if (!writerStarted) {
                    throw FineDPException.asException(PipelineRuntimeErrorCode.PAUSE_TABLES_TIMEOUT_FOR_WRITER_START);
                }
                this.lock.lockInterruptibly();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                ExceptionUtils.rethrow(e);
            }
        }

        /**
         * Takes target full names and returns those whose consumer is not inside a job, since the
         * running flag is set only while a job writes.
         */
        public List<String> getStopConsumer(List<String> tableFullNames) {
            return tableFullNames.stream()
                    .filter(tableFullName -> !writerMap.get(tableFullName).isRunning())
                    .collect(Collectors.toList());
        }

        public void destroy() {
            try {
                // Clears the calling thread's interrupt flag so the latch waits below do not throw
                // at once.
                Thread.interrupted();
                if (writerMap != null) {
                    // Consumers are closed before waiting for the poll loop or cancelling jobs.
                    writerMap.values().forEach(RealTimeConsumer::close);
                }
                if (recordReceiver != null) {
                    DPLogger.getLogger().info(I18nUtil.getLocText("FDL_PieplineInte_Pipeline_Task_Writer_Stopping"));
                    writerFinishLatch.await();
                    DPLogger.getLogger().info(I18nUtil.getLocText("FDL_PieplineInte_Pipeline_Task_Writer_Stopped"));
                } else {
                    // Writing never started, so the start latch is released to stop any
                    // pauseTables call waiting on it.
                    writerStartLatch.countDown();
                }
            } catch (Exception e) {
                DPLogger.getLogger().error("RealtimeWriterRunner close recordReceiver error", e);
            }
            try {
                if (submitWriter != null) {
                    Collection<Future> allFutures = submitWriter.values();
                    // Cancels every registered job with interruption, then waits at most 30
                    // seconds for jobs already inside the write body to leave it.
                    allFutures.forEach(future -> future.cancel(true));
                    boolean shutdownInTime = writeThreadInProgressNum.await(30L, TimeUnit.SECONDS);
                    if (shutdownInTime) {
                        DPLogger.getLogger().info(I18nUtil.getLocText("FDL_PieplineInte_Pipeline_Task_Consumer_Stopped"));
                    } else {
                        DPLogger.getLogger()
                                .warn(I18nUtil.getLocText("FDL_PieplineInte_Pipeline_Task_Consumer_Stopping_Timeout"));
                    }
                }
            } catch (Exception e) {
                DPLogger.getLogger().error("RealtimeWriterRunner close consumer error", e);
            }
            // Destroyed last, after jobs have stopped or the 30-second wait has passed.
            if (dirtyDataCollector != null) {
                dirtyDataCollector.destroy();
            }
        }
    }

    /**
     * Batches writes: a target is written once its records reach batchSize or batchWaitTime has
     * passed since its timer was last reset.
     */
    public static class CustomTask extends Task {

        private final int batchSize = FDLPipelineServerConfig.getInstance().getIncrementBatchSize();

        /**
         * The setting is in seconds; for example 5 becomes 5000 milliseconds.
         */
        private final long batchWaitTime = TimeUnit.SECONDS.toMillis(FDLPipelineServerConfig.getInstance().getIncrementBatchWaitSeconds());

        @Override
        protected boolean isThresholdReached(String targetTableFullName, List<EventRecord> eventRecords) {
            // Example with batchSize 500 and a 5000 ms wait: 120 cached records 3000 ms after the
            // reset give false, and the same records at 5200 ms give true.
            return eventRecords.size() >= batchSize || (System.currentTimeMillis() - startTimeMap.get(targetTableFullName)) >= batchWaitTime;
        }

        @Override
        protected int getMaxWriterCache() {
            // Sources pause once the cache holds a full batch, which also meets the size
            // threshold, so the next flush writes it.
            return batchSize;
        }
    }
}
