/*
 * Wires a reader step to its children. The first sendDataToChild call builds the distribute
 * executors and one buffered sender over a channel from the supplier, and each call then derives
 * one receiver per child from that sender. Transform children get an input frame carrying column
 * metadata. Writers get the receiver and their column list, while Python children get the receiver
 * and columns keyed by this step's id. buildRunner registers the sender, every child receiver and
 * its channel with the memory monitor and hands the sender to the loaded reader runner.
 */
package com.fr.dp.integration.core.step.task;

import com.fr.dp.condition.entity.distribute.ConditionDistributeItem;
import com.fr.dp.datasource.condition.ConditionDistributeExecutorCreator;
import com.fr.dp.datasource.condition.distribute.RecordDistribute;
import com.fr.dp.datasource.di.PluginType;
import com.fr.dp.datasource.meta.DPMetaColumn;
import com.fr.dp.etl.operator.impl.MemoryInputFrame;
import com.fr.dp.etl.spark.ETLDataExchangerPool;
import com.fr.dp.etl.spark.io.frame.SparkInputFrame;
import com.fr.dp.integration.common.plugins.TaskPluginCollector;
import com.fr.dp.integration.core.channel.DefaultChannel;
import com.fr.dp.integration.core.channel.DistributeChannel;
import com.fr.dp.integration.core.exchanger.BufferedRecordExchanger;
import com.fr.dp.integration.core.record.CommonRecordReceiver;
import com.fr.dp.integration.core.resource.bindwidth.BandWidthMonitor;
import com.fr.dp.integration.core.resource.memory.MemoryMonitor;
import com.fr.dp.integration.core.step.AbstractPythonStep;
import com.fr.dp.integration.core.step.AbstractReaderStep;
import com.fr.dp.integration.core.step.AbstractTransformStep;
import com.fr.dp.integration.core.step.AbstractWriteStep;
import com.fr.dp.integration.core.taskgroup.runner.AbstractRunner;
import com.fr.dp.integration.core.taskgroup.runner.ReaderRunner;
import com.fr.dp.integration.core.util.CronRunnerLoadUtil;
import com.fr.dp.monitor.LogChangeListener;
import com.fr.dp.monitor.MemoryStore;
import com.fr.dp.util.Configuration;
import com.fr.dp.util.JsonUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Supplier;

public class ReaderTaskStep extends AbstractReaderStep implements TaskStep {

    private BufferedRecordExchanger recordSender;
    private final TaskPluginCollector taskPluginCollector;
    /**
     * Built from parameter.flowMonitor (default true) and the running-reader counter passed in; it
     * is attached to the channel and, when open, its counter goes to the runner.
     */
    private final BandWidthMonitor bandWidthMonitor;
    /**
     * One receiver per wired child, in wiring order.
     */
    private final List<BufferedRecordExchanger> recordReceivers = new ArrayList<>();
    private final Supplier<DefaultChannel> channelGetter;
    private final LogChangeListener logChangeListener;
    /**
     * Child step id to its RecordDistribute; null when distributeItems is absent.
     */
    private Map<String, RecordDistribute> distributeExecutorMap;

    public ReaderTaskStep(Configuration configuration, Supplier<DefaultChannel> channelGetter, TaskPluginCollector taskPluginCollector, AtomicInteger runningReader, LogChangeListener logChangeListener) {
        super(configuration);
        this.channelGetter = channelGetter;
        this.bandWidthMonitor = new BandWidthMonitor(configuration.getBool("parameter.flowMonitor", true), runningReader);
        this.taskPluginCollector = taskPluginCollector;
        this.logChangeListener = logChangeListener;
    }

    @Override
    public void sendDataToChild(AbstractTransformStep child) {
        // init is idempotent, so every overload can call it; the reader's column lists come
        // straight from its own configuration.
        init();
        Configuration configuration = this.getConfiguration().getConfiguration("parameter");
        List<String> columns = configuration.getList("columns", String.class);
        List<Integer> columnTypes = configuration.getList("columnTypes", Integer.class);
        List<Integer> precisions = configuration.getList("columnPrecisions", Integer.class);
        List<Integer> scales = configuration.getList("columnScales", Integer.class);
        List<DPMetaColumn> dpMetaColumns = new ArrayList<>();
        // precisions and scales may be missing and then default to 0; when present they must be as
        // long as the column list.
        for (int i = 0; i < columns.size(); i++) {
            String columnName = columns.get(i);
            int type = columnTypes.get(i);
            int precision = precisions == null ? 0 : precisions.get(i);
            int scale = scales == null ? 0 : scales.get(i);
            dpMetaColumns.add(DPMetaColumn.of(columnName, type, null, null, precision, scale));
        }
        BufferedRecordExchanger recordReceiver = recordSender.createRecordReceiver(((TransformTaskStep)child).getTaskPluginCollector());
        recordReceivers.add(recordReceiver);
        // Keyed by this reader's id, the same key the input frame gets below.
        ETLDataExchangerPool.POOL.put(getStepId(), (CommonRecordReceiver) recordReceiver);
        if (child.getComputeType() == AbstractTransformStep.ComputeType.SPARK) {
            SparkInputFrame sparkInputFrame = new SparkInputFrame(getStepId(), dpMetaColumns);
            child.getEtlFrameMap().put(getStepId(), sparkInputFrame);
            // Only the Spark path removes and closes the pooled receiver afterwards, through the
            // frame's write interceptor.
            sparkInputFrame.getETLFrameWriteInterceptor().addPostFunction(() -> ETLDataExchangerPool.POOL.removeAndCloseReceiver(getStepId()));
        } else {
            MemoryInputFrame inputFrame = new MemoryInputFrame(getStepId());
            inputFrame.setMetaColumns(dpMetaColumns);
            child.getEtlFrameMap().put(getStepId(), inputFrame);
        }
    }

    @Override
    public void sendDataToChild(AbstractWriteStep child) {
        init();
        WriterTaskStep writerStep = (WriterTaskStep) child;
        BufferedRecordExchanger recordReceiver = recordSender.createRecordReceiver(writerStep.getTaskPluginCollector());
        recordReceivers.add(recordReceiver);
        writerStep.setRecordReceiver(recordReceiver);
        List<String> columns = this.getConfiguration().getList("parameter.columns", String.class);
        if (distributeExecutorMap != null) {
            // With distribution configured, the writer's step id must have an entry, as the lookup
            // is used unchecked.
            columns = distributeExecutorMap.get(writerStep.getStepId()).distributeColumn(columns);
        }
        writerStep.setFromColumns(columns);
    }

    @Override
    public void sendDataToChild(AbstractPythonStep child) {
        init();
        PythonTaskStep step = (PythonTaskStep) child;
        BufferedRecordExchanger recordReceiver = recordSender.createRecordReceiver(((PythonTaskStep)child).getTaskPluginCollector());
        recordReceivers.add(recordReceiver);
        step.addRecordReceiver(this.getStepId(), recordReceiver);
        Configuration configuration = this.getConfiguration().getConfiguration("parameter");
        List<String> columnNames = configuration.getList("columns", String.class);
        List<Integer> columnTypes = configuration.getList("columnTypes", Integer.class);
        if (distributeExecutorMap != null) {
            // Names and types are both reshaped by the RecordDistribute kept for the child's id.
            columnNames = distributeExecutorMap.get(step.getStepId()).distributeColumn(columnNames);
            columnTypes = distributeExecutorMap.get(step.getStepId()).distributeColumn(columnTypes);
        }
        step.addFromColumns(this.getStepId(), columnNames, columnTypes);
    }

    @Override
    public AbstractRunner buildRunner(final MemoryMonitor memoryMonitor) {
       // recordSender is set only by init, which runs from sendDataToChild, so children must be
       // wired before this is called.
       memoryMonitor.addMemoryStore(recordSender);
        for(BufferedRecordExchanger bufferedRecordExchanger : recordReceivers){
            memoryMonitor.addMemoryStore(bufferedRecordExchanger);
            //消费者其实发送给Channel，这里需要把channel也放进去
            memoryMonitor.addMemoryStore((MemoryStore)bufferedRecordExchanger.getChannel());
        }


        // The runner is chosen by plugin type READER and the configured name; the casts below
        // require a ReaderRunner.
        AbstractRunner runner = CronRunnerLoadUtil.loadPluginRunner(this.getPluginType(), this.getConfiguration().getString("name"),logChangeListener);
        runner.setJobConf(getConfiguration().getConfiguration("parameter"));
        runner.setTaskPluginCollector(taskPluginCollector);
        ((ReaderRunner) runner).setRecordSender(recordSender);
        // The shared running-reader counter goes to the runner only when flow monitoring is on.
        if (bandWidthMonitor.isOpenMonitor()) {
            ((ReaderRunner) runner).setRunningReader(bandWidthMonitor.getRunningReader());
        }
        return runner;
    }

    @Override
    public PluginType getPluginType() {
        return PluginType.READER;
    }


    private void init() {
        // A non-null sender means distribution and the sender already exist.
        if (recordSender != null) {
            return;
        }
        // Distribution comes first because initRecordSender hands its map, possibly null, to a
        // DistributeChannel.
        initDistribute();
        initRecordSender();
    }

    private void initDistribute() {
        // Each value is a JSON ConditionDistributeItem for the child step id it is keyed by, built
        // against this reader's column list.
        Map<String, String> distributeItems = this.getConfiguration().getMap("distributeItems", String.class);
        if (distributeItems != null) {
            distributeExecutorMap = new HashMap<>();
            List<String> columns = this.getConfiguration().getList("parameter.columns",String.class);
            for (String stepId : distributeItems.keySet()) {
                ConditionDistributeItem conditionDistributeItem = JsonUtil.parseToObject(distributeItems.get(stepId), ConditionDistributeItem.class);
                distributeExecutorMap.put(stepId, ConditionDistributeExecutorCreator.createStringColumnDistribute(conditionDistributeItem, columns));
            }
        }
    }

    private void initRecordSender() {
        DefaultChannel defaultChannel = channelGetter.get();
        if (defaultChannel instanceof DistributeChannel) {
            ((DistributeChannel) defaultChannel).setDistributeExecutorMap(distributeExecutorMap);
        }
        defaultChannel.setBandWidthMonitor(bandWidthMonitor);
        // parameter.waitReceiver defaults to false; only when it is set is the channel's lock
        // initialized, before the sender is created over it.
        if (this.getConfiguration().getBool("parameter.waitReceiver", false)) {
            defaultChannel.initLock();
        }
        recordSender = new BufferedRecordExchanger(defaultChannel, taskPluginCollector);
    }


}
