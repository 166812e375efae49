/*
 * Runs a write plugin fed by an upstream step. A transform parent sets the record receiver and
 * source column list before this step's runner is built. buildRunner loads the writer plugin by
 * its configured name and hands it the receiver, the "parameter" section of the configuration and
 * a running-writer counter shared through the constructor.
 */
package com.fr.dp.integration.core.step.task;

import com.fr.dp.datasource.di.PluginType;
import com.fr.dp.integration.common.plugins.TaskPluginCollector;
import com.fr.dp.integration.core.record.CommonRecordReceiver;
import com.fr.dp.integration.core.resource.memory.MemoryMonitor;
import com.fr.dp.integration.core.step.AbstractWriteStep;
import com.fr.dp.integration.core.taskgroup.runner.AbstractRunner;
import com.fr.dp.integration.core.taskgroup.runner.WriterRunner;
import com.fr.dp.integration.core.util.CronRunnerLoadUtil;
import com.fr.dp.monitor.LogChangeListener;
import com.fr.dp.util.Configuration;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * @className: WriterTaskStep
 * @description: 写插件的task，用于执行写同步数据插件
 */
public class WriterTaskStep extends AbstractWriteStep implements TaskStep {

    private CommonRecordReceiver recordReceiver;

    private final TaskPluginCollector taskPluginCollector;

    /**
     * Counter object passed in from outside and handed unchanged to the runner, so every step
     * built with the same instance shares it.
     */
    private final AtomicInteger runningWriter;

    private final LogChangeListener logChangeListener;

    public WriterTaskStep(Configuration configuration,
                          TaskPluginCollector taskPluginCollector, AtomicInteger runningWriter, LogChangeListener logChangeListener) {
        super(configuration);
        this.taskPluginCollector = taskPluginCollector;
        this.runningWriter = runningWriter;
        this.logChangeListener = logChangeListener;
    }

    public void setRecordReceiver(CommonRecordReceiver recordReceiver) {
        this.recordReceiver = recordReceiver;
    }

    public void setFromColumns(List<String> columns) {
        // The dotted path puts the columns inside the "parameter" section that getJobConf passes
        // to the runner.
        getConfiguration().set("parameter.fromColumns", columns);
    }

    @Override
    public TaskPluginCollector getTaskPluginCollector() {
        return taskPluginCollector;
    }

    @Override
    public AbstractRunner buildRunner(MemoryMonitor memoryMonitor) {
        /*
         * 根据插件类型查询对应插件的Runner
         */
        AbstractRunner runner = CronRunnerLoadUtil.loadPluginRunner(getPluginType(), getConfiguration().getString("name"), logChangeListener);
        // recordReceiver should already be set by the parent's sendDataToChild; otherwise the
        // runner receives null.
        runner.setJobConf(this.getJobConf());
        runner.setTaskPluginCollector(taskPluginCollector);
        ((WriterRunner) runner).setRecordReceiver(recordReceiver);
        ((WriterRunner) runner).setRunningWriter(runningWriter);
        return runner;
    }

    private Configuration getJobConf() {
        Configuration configuration = getConfiguration().getConfiguration("parameter");
        //增加父插件配置
        if (this.getParents().size() > 0) {
            configuration.set("parentConf", this.getParents().get(0).getConfiguration().getConfiguration("parameter"));
        }
        return configuration;
    }

    @Override
    public PluginType getPluginType() {
        return PluginType.WRITER;
    }
}
