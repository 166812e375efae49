/*
 * Runs a transform step that fans its result out to downstream writer and Python steps. The first
 * child request loads the parents' data and reads optional per-child column distribution rules. It
 * then builds one buffered record sender on the supplied channel and registers it in the shared
 * exchanger pool under this step's id. Every child then gets its own receiver from that sender,
 * plus the column list, trimmed by that child's distribution rule if there is one. buildRunner
 * works only after at least one child was served; it registers every buffer with the memory
 * monitor and wires the plugin runner to the sender and result frame.
 */
package com.fr.dp.integration.core.step.task;

import com.fr.dp.condition.entity.distribute.ConditionDistributeItem;
import com.fr.dp.datasource.condition.ConditionDistributeExecutorCreator;
import com.fr.dp.datasource.condition.distribute.RecordDistribute;
import com.fr.dp.datasource.di.PluginType;
import com.fr.dp.datasource.meta.DPMetaColumn;
import com.fr.dp.etl.spark.ETLDataExchangerPool;
import com.fr.dp.integration.common.plugins.TaskPluginCollector;
import com.fr.dp.integration.core.channel.DefaultChannel;
import com.fr.dp.integration.core.channel.DistributeChannel;
import com.fr.dp.integration.core.channel.MemoryChannel;
import com.fr.dp.integration.core.exchanger.BufferedRecordExchanger;
import com.fr.dp.integration.core.record.CommonRecordSender;
import com.fr.dp.integration.core.resource.memory.MemoryMonitor;
import com.fr.dp.integration.core.step.AbstractPythonStep;
import com.fr.dp.integration.core.step.AbstractTransformStep;
import com.fr.dp.integration.core.step.AbstractWriteStep;
import com.fr.dp.integration.core.taskgroup.runner.AbstractRunner;
import com.fr.dp.integration.core.taskgroup.runner.TransformRunner;
import com.fr.dp.integration.core.util.CronRunnerLoadUtil;
import com.fr.dp.monitor.LogChangeListener;
import com.fr.dp.monitor.log.StepLogHelper;
import com.fr.dp.util.Configuration;
import com.fr.dp.util.JsonUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;
import java.util.stream.Collectors;

/**
 * @className: TransformTaskStep
 * @description: 同步转换任务
 */
public class TransformTaskStep extends AbstractTransformStep implements TaskStep {

    /**
     * Created lazily by init on the first sendDataToChild; null before that.
     */
    private BufferedRecordExchanger recordSender;

    private final TaskPluginCollector taskPluginCollector;

    /**
     * One receiver per served child, kept so buildRunner can hand each one and its channel to the
     * memory monitor.
     */
    private final List<BufferedRecordExchanger> recordReceivers = new ArrayList<>();

    private final Supplier<DefaultChannel> channelGetter;

    private final LogChangeListener logChangeListener;

    /**
     * Keyed by child step id; stays null when the configuration has no "distributeItems", and the
     * children then get the full column list.
     */
    private Map<String, RecordDistribute> distributeExecutorMap;

    /**
     * Becomes true after the first child is served; it makes setup run once across both overloads
     * and tells buildRunner whether to build a runner.
     */
    private boolean outStep;

    public TransformTaskStep(Configuration configuration,
                             Supplier<DefaultChannel> channelGetter, TaskPluginCollector taskPluginCollector, LogChangeListener logChangeListener) {
        super(configuration);
        this.channelGetter = channelGetter;
        this.taskPluginCollector = taskPluginCollector;
        this.logChangeListener = logChangeListener;
    }

    @Override
    public TaskPluginCollector getTaskPluginCollector() {
        return taskPluginCollector;
    }

    @Override
    public void sendDataToChild(AbstractWriteStep child) {
        // Parents' data must be fetched before init, because initDistribute reads the result
        // frame's columns.
        if (!outStep) {
            getDataFromParents();
            init();
            // Registered under this step's id, so other code can find the sender by step id.
            ETLDataExchangerPool.POOL.put(getStepId(), (CommonRecordSender) recordSender);
            outStep = true;
        }
        WriterTaskStep writerStep = (WriterTaskStep) child;
        // Each child gets its own receiver created from the single shared sender, using that
        // child's plugin collector.
        BufferedRecordExchanger recordReceiver = recordSender.createRecordReceiver(writerStep.getTaskPluginCollector());
        recordReceivers.add(recordReceiver);
        writerStep.setRecordReceiver(recordReceiver);
        List<String> columns = getResultEtlFrame().getColumns();
        // With distribution configured, every child's step id needs an entry; a missing one makes
        // get return null and the call throws.
        if (distributeExecutorMap != null) {
            columns = distributeExecutorMap.get(writerStep.getStepId()).distributeColumn(columns);
        }
        writerStep.setFromColumns(columns);
    }

    @Override
    public void sendDataToChild(AbstractPythonStep child) {
        if (!outStep) {
            getDataFromParents();
            init();
            ETLDataExchangerPool.POOL.put(getStepId(), (CommonRecordSender) recordSender);
            outStep = true;
        }
        PythonTaskStep step = (PythonTaskStep) child;
        BufferedRecordExchanger recordReceiver = recordSender.createRecordReceiver(step.getTaskPluginCollector());
        recordReceivers.add(recordReceiver);
        step.addRecordReceiver(getStepId(), recordReceiver);
        List<String> columnNames = getResultEtlFrame().getColumns();
        // Types are collected in the same order as the names, so the distribution trims both lists
        // alike and they stay paired.
        List<Integer> columnTypes = getResultEtlFrame().getDialectMetaColumn().stream().map(DPMetaColumn::getColumnType).collect(Collectors.toList());
        if (distributeExecutorMap != null) {
            columnNames = distributeExecutorMap.get(child.getStepId()).distributeColumn(columnNames);
            columnTypes = distributeExecutorMap.get(child.getStepId()).distributeColumn(columnTypes);
        }
        step.addFromColumns(getStepId(), columnNames, columnTypes);
    }

    @Override
    public void getDataFromParents() {
        try {
            super.getDataFromParents();
        } catch (Exception e) {
            // The failure is written to the step log through the listener before being rethrown,
            // so the caller still sees the exception.
            StepLogHelper.infoStepErrorToCollector(getStepId(), e, logChangeListener);
            throw e;
        }
    }

    @Override
    public AbstractRunner buildRunner(MemoryMonitor memoryMonitor) {
        // A step that never served a child returns null, so callers must handle a missing runner.
        if (outStep) {
            memoryMonitor.addMemoryStore(recordSender);
            for (BufferedRecordExchanger bufferedRecordExchanger : recordReceivers) {
                memoryMonitor.addMemoryStore(bufferedRecordExchanger);
                // The cast requires each receiver's channel to be a MemoryChannel.
                memoryMonitor.addMemoryStore((MemoryChannel) bufferedRecordExchanger.getChannel());
            }

            AbstractRunner runner = CronRunnerLoadUtil.loadPluginRunner(getPluginType(), getConfiguration().getString("name"), logChangeListener);
            runner.setJobConf(getConfiguration().getConfiguration("parameter"));
            runner.setTaskPluginCollector(taskPluginCollector);
            ((TransformRunner) runner).setRecordSender(recordSender);
            ((TransformRunner) runner).setEtlFrame(getResultEtlFrame());
            return runner;
        } else {
            return null;
        }
    }

    @Override
    public PluginType getPluginType() {
        return PluginType.TRANSFORMER;
    }

    private void init() {
        // Guards against building a second sender and replacing the one already in the pool.
        if (recordSender != null) {
            return;
        }
        //初始分发策略
        initDistribute();
        //初始化record sender
        initRecordSender();

    }

    private void initDistribute() {
        // Maps child step id to a JSON string that is parsed into a ConditionDistributeItem.
        Map<String, String> distributeItems = getConfiguration().getMap("distributeItems", String.class);
        if (distributeItems != null) {
            distributeExecutorMap = new HashMap<>();
            List<String> columns = getResultEtlFrame().getColumns();
            for (String stepId : distributeItems.keySet()) {
                ConditionDistributeItem conditionDistributeItem = JsonUtil
                        .parseToObject(distributeItems.get(stepId), ConditionDistributeItem.class);
                // Each rule is built against the result frame's full column list, which
                // distributeColumn later trims per child.
                distributeExecutorMap.put(stepId, ConditionDistributeExecutorCreator.createStringColumnDistribute(conditionDistributeItem, columns));
            }
        }
    }

    private void initRecordSender() {
        DefaultChannel defaultChannel = channelGetter.get();
        // Only a distributing channel takes the rule map, and it may receive null when no rules
        // are configured.
        if (defaultChannel instanceof DistributeChannel) {
            ((DistributeChannel) defaultChannel).setDistributeExecutorMap(distributeExecutorMap);
        }
        this.recordSender =
                new BufferedRecordExchanger(defaultChannel, taskPluginCollector);
    }
}
