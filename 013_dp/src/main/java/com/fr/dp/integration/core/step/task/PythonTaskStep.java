/*
 * Wires a Python step into a task graph. Parents hand it one record exchanger each, keyed by their
 * step id. The step then creates one buffered sender, and each transform, writer or Python child
 * gets its own receiver from that sender. The first sendDataToChild call runs getDataFromParents,
 * which rewrites the parameter column lists from metaColumns, and then init, which builds
 * distribution and the sender from those lists. buildRunner registers every exchanger and channel
 * with the memory monitor and gives the loaded Python runner the sender and parent receivers;
 * until a child is wired it returns null.
 */
package com.fr.dp.integration.core.step.task;

import com.fr.dp.condition.entity.distribute.ConditionDistributeItem;
import com.fr.dp.datasource.condition.ConditionDistributeExecutorCreator;
import com.fr.dp.datasource.condition.distribute.RecordDistribute;
import com.fr.dp.datasource.di.PluginType;
import com.fr.dp.datasource.meta.DPMetaColumn;
import com.fr.dp.datasource.meta.DialectMetaColumn;
import com.fr.dp.etl.operator.impl.MemoryInputFrame;
import com.fr.dp.etl.spark.ETLDataExchangerPool;
import com.fr.dp.etl.spark.io.frame.SparkInputFrame;
import com.fr.dp.integration.common.plugins.TaskPluginCollector;
import com.fr.dp.integration.core.channel.DefaultChannel;
import com.fr.dp.integration.core.channel.DistributeChannel;
import com.fr.dp.integration.core.channel.MemoryChannel;
import com.fr.dp.integration.core.exchanger.BufferedRecordExchanger;
import com.fr.dp.integration.core.record.CommonRecordReceiver;
import com.fr.dp.integration.core.resource.memory.MemoryMonitor;
import com.fr.dp.integration.core.step.AbstractPythonStep;
import com.fr.dp.integration.core.step.AbstractTransformStep;
import com.fr.dp.integration.core.step.AbstractWriteStep;
import com.fr.dp.integration.core.taskgroup.runner.AbstractRunner;
import com.fr.dp.integration.core.taskgroup.runner.PythonTransformRunner;
import com.fr.dp.integration.core.util.CronRunnerLoadUtil;
import com.fr.dp.monitor.LogChangeListener;
import com.fr.dp.monitor.log.StepLogHelper;
import com.fr.dp.util.Configuration;
import com.fr.dp.util.JsonUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.Supplier;
import java.util.stream.Collectors;

public class PythonTaskStep extends AbstractPythonStep implements TaskStep {

    private final Supplier<DefaultChannel> channelGetter;
    private final TaskPluginCollector taskPluginCollector;
    private final LogChangeListener logChangeListener;
    /**
     * Exchangers created from the sender, one per wired child; buildRunner registers each one and
     * its channel with the memory monitor.
     */
    private final List<BufferedRecordExchanger> receiversOfChild = new ArrayList<>();
    /**
     * Inputs from parent steps, keyed by the parent's step id and filled through
     * addRecordReceiver; a second put with the same id replaces the first.
     */
    private final Map<String, BufferedRecordExchanger> receivers = new HashMap<String, BufferedRecordExchanger>();
    private BufferedRecordExchanger sender;
    /**
     * Child step id to its RecordDistribute; stays null when the configuration has no
     * distributeItems, which the null checks below rely on.
     */
    private Map<String, RecordDistribute> distributeExecutorMap;
    /**
     * Set after the first child is wired so parent metadata and the sender are prepared only once;
     * buildRunner returns null while it is false.
     */
    private boolean outStep;

    public PythonTaskStep(Configuration configuration, Supplier<DefaultChannel> channelGetter, TaskPluginCollector taskPluginCollector, LogChangeListener logChangeListener) {
        super(configuration);
        this.channelGetter = channelGetter;
        this.taskPluginCollector = taskPluginCollector;
        this.logChangeListener = logChangeListener;
    }

    /**
     * Called by a parent, either another Python step or a reader, while it wires itself to this
     * step.
     */
    public void addRecordReceiver(String stepId, BufferedRecordExchanger recordReceiver) {
        this.receivers.put(stepId, recordReceiver);
    }

    public TaskPluginCollector getTaskPluginCollector() {
        return taskPluginCollector;
    }

    @Override
    public void sendDataToChild(AbstractTransformStep child) {
        // getDataFromParents must run before init, because initDistribute reads the
        // parameter.columns list that getDataFromParents writes.
        if (!outStep) {
            this.getDataFromParents();
            init();
            outStep = true;
        }
        Configuration configuration = getConfiguration().getConfiguration("parameter");
        List<String> columnNames = configuration.getList("columns", String.class);
        List<Integer> columnTypes = configuration.getList("columnTypes", Integer.class);
        List<Integer> precisions = configuration.getList("columnPrecisions", Integer.class);
        List<Integer> scales = configuration.getList("columnScales", Integer.class);
        List<DPMetaColumn> dpMetaColumns = new ArrayList<>();
        // The lists are index-aligned; precision and scale lists are optional, so names [a, b]
        // with types [4, 12] and no precision list give precisions 0 and 0.
        for (int i = 0; i < columnNames.size(); i++) {
            String columnName = columnNames.get(i);
            int type = columnTypes.get(i);
            int precision = precisions == null ? 0 : precisions.get(i);
            int scale = scales == null ? 0 : scales.get(i);
            dpMetaColumns.add(DPMetaColumn.of(columnName, type, null, null, precision, scale));
        }
        // The cast requires every transform child here to be a TransformTaskStep; the receiver
        // reports through the child's own plugin collector.
        BufferedRecordExchanger recordReceiver = sender.createRecordReceiver(((TransformTaskStep)child).getTaskPluginCollector());
        receiversOfChild.add(recordReceiver);
        // The pool entry is keyed by this step's id, not the child's, matching the key the input
        // frame is registered under below.
        ETLDataExchangerPool.POOL.put(getStepId(), (CommonRecordReceiver) recordReceiver);
        if (child.getComputeType() == AbstractTransformStep.ComputeType.SPARK) {
            SparkInputFrame sparkInputFrame = new SparkInputFrame(getStepId(), dpMetaColumns);
            child.getEtlFrameMap().put(getStepId(), sparkInputFrame);
            // Only the Spark frame registers a post function that removes and closes the pooled
            // receiver; the memory frame path leaves the pool entry in place.
            sparkInputFrame.getETLFrameWriteInterceptor().addPostFunction(() -> ETLDataExchangerPool.POOL.removeAndCloseReceiver(getStepId()));
        } else {
            MemoryInputFrame inputFrame = new MemoryInputFrame(getStepId());
            inputFrame.setMetaColumns(dpMetaColumns);
            child.getEtlFrameMap().put(getStepId(), inputFrame);
        }
    }

    @Override
    public void sendDataToChild(AbstractWriteStep child) {
        if (!outStep) {
            this.getDataFromParents();
            init();
            outStep = true;
        }
        WriterTaskStep writerStep = (WriterTaskStep) child;
        BufferedRecordExchanger recordReceiver = sender.createRecordReceiver(writerStep.getTaskPluginCollector());
        receiversOfChild.add(recordReceiver);
        writerStep.setRecordReceiver(recordReceiver);
        // Without distribution the writer gets this step's full column list; otherwise the child's
        // RecordDistribute supplies it, and that entry must exist, since the lookup result is used
        // unchecked.
        List<String> columns = this.getConfiguration().getList("parameter.columns", String.class);
        if (distributeExecutorMap != null) {
            columns = distributeExecutorMap.get(writerStep.getStepId()).distributeColumn(columns);
        }
        writerStep.setFromColumns(columns);
    }

    @Override
    public void sendDataToChild(AbstractPythonStep child) {
        if (!outStep) {
            this.getDataFromParents();
            init();
            outStep = true;
        }
        PythonTaskStep step = (PythonTaskStep) child;
        BufferedRecordExchanger recordReceiver = sender.createRecordReceiver(step.getTaskPluginCollector());
        receiversOfChild.add(recordReceiver);
        // The child stores the receiver under this step's id, which also keys the column lists
        // passed to addFromColumns.
        step.addRecordReceiver(this.getStepId(), recordReceiver);
        List<String> columnNames = this.getConfiguration().getList("parameter.columns", String.class);
        List<Integer> columnTypes = this.getConfiguration().getList("parameter.columnTypes", Integer.class);
        if (distributeExecutorMap != null) {
            // Names and types are both reshaped by the same RecordDistribute, the one kept for the
            // child's step id.
            columnNames = distributeExecutorMap.get(step.getStepId()).distributeColumn(columnNames);
            columnTypes = distributeExecutorMap.get(step.getStepId()).distributeColumn(columnTypes);
        }
        step.addFromColumns(this.getStepId(), columnNames, columnTypes);
    }

    @Override
    public void getDataFromParents() {
        try {
            // After the superclass work, each metaColumns entry becomes a DialectMetaColumn by a
            // JSON round trip, and its name, type, precision and scale are split into four
            // index-aligned lists.
            super.getDataFromParents();
            List<DialectMetaColumn> columns = this.getConfiguration()
                    .getConfiguration("parameter")
                    .getList("metaColumns")
                    .stream()
                    .map(c -> JsonUtil.parseToObject(JsonUtil.toJsonString(c), DialectMetaColumn.class))
                    .collect(Collectors.toList());
            //构造写出对象
            List<String> columnNames = columns.stream().map(DPMetaColumn::getName).collect(Collectors.toList());
            List<Integer> columnTypes = columns.stream().map(DPMetaColumn::getColumnType).collect(Collectors.toList());
            List<Integer> columnPrecisions = columns.stream().map(DPMetaColumn::getPrecision).collect(Collectors.toList());
            List<Integer> columnScales = columns.stream().map(DPMetaColumn::getScale).collect(Collectors.toList());

            // These keys overwrite what the configuration held; sendDataToChild and initDistribute
            // read them afterwards.
            this.getConfiguration().set("parameter.columns", columnNames);
            this.getConfiguration().set("parameter.columnTypes", columnTypes);
            this.getConfiguration().set("parameter.columnPrecisions", columnPrecisions);
            this.getConfiguration().set("parameter.columnScales", columnScales);
        } catch (Exception e) {
            StepLogHelper.infoStepErrorToCollector(this.getStepId(), e, logChangeListener);
            throw e;
        }
    }

    /**
     * Merges one parent's columns into maps keyed by its id; absent maps start empty and a
     * repeated id replaces its entry, so parents A and B leave fromColumns as {A: [...], B:
     * [...]}.
     */
    public void addFromColumns(String uuid, List<String> columnNames, List<Integer> columnTypes) {
        Map<String, Object> columnNameMap = Optional.ofNullable(this.getConfiguration().getMap("parameter.fromColumns")).orElse(new HashMap<>());
        Map<String, Object> columnTypeMap = Optional.ofNullable(this.getConfiguration().getMap("parameter.fromColumnTypes")).orElse(new HashMap<>());
        columnNameMap.put(uuid, columnNames);
        columnTypeMap.put(uuid, columnTypes);
        this.getConfiguration().set("parameter.fromColumns", columnNameMap);
        this.getConfiguration().set("parameter.fromColumnTypes", columnTypeMap);
    }
    @Override
    public AbstractRunner buildRunner(final MemoryMonitor memoryMonitor) {
        // A step with no wired child has no sender, so no runner is built for it.
        if (outStep) {
            memoryMonitor.addMemoryStore(sender);
            for (BufferedRecordExchanger bufferedRecordExchanger : receiversOfChild) {
                memoryMonitor.addMemoryStore(bufferedRecordExchanger);
                // Each child receiver's channel is counted too, and the cast requires it to be a
                // MemoryChannel.
                memoryMonitor.addMemoryStore((MemoryChannel)bufferedRecordExchanger.getChannel());
            }
            // The runner is chosen by plugin type PYTHON and the configured name and must be a
            // PythonTransformRunner; it gets the parameter subtree, the sender and all parent
            // receivers.
            PythonTransformRunner runner = (PythonTransformRunner) CronRunnerLoadUtil.loadPluginRunner(this.getPluginType(), this.getConfiguration().getString("name"),logChangeListener);
            runner.setJobConf(getConfiguration().getConfiguration("parameter"));
            runner.setTaskPluginCollector(taskPluginCollector);
            runner.setRecordSender(sender);
            runner.setRecordReceives(receivers);
            return runner;
        } else {
            return null;
        }
    }

    @Override
    public PluginType getPluginType() {
        return PluginType.PYTHON;
    }

    private void init() {
        // A non-null sender means both steps already ran, so repeated calls are no-ops.
        if (sender != null) {
            return;
        }
        // Distribution is built first because initRecordSender passes its map to a
        // DistributeChannel.
        initDistribute();
        initRecordSender();
    }

    private void initRecordSender() {
        DefaultChannel defaultChannel = channelGetter.get();
        // The map handed over is null when there are no distributeItems.
        if (defaultChannel instanceof DistributeChannel) {
            ((DistributeChannel) defaultChannel).setDistributeExecutorMap(distributeExecutorMap);
        }
        sender = new BufferedRecordExchanger(defaultChannel, taskPluginCollector);
    }

    private void initDistribute() {
        // distributeItems maps a child step id to a JSON-encoded ConditionDistributeItem; each
        // becomes a RecordDistribute built against this step's column list.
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
}
