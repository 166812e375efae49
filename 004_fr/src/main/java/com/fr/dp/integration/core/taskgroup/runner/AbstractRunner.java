package com.fr.dp.integration.core.taskgroup.runner;

import com.fr.dp.integration.common.plugins.AbstractTaskPlugin;
import com.fr.dp.integration.common.plugins.TaskPluginCollector;
import com.fr.dp.integration.core.statistics.communication.Communication;
import com.fr.dp.integration.enums.State;
import com.fr.dp.monitor.LogChangeListener;
import com.fr.dp.monitor.log.message.LogLevel;
import com.fr.dp.monitor.log.message.TypeLogInfo;
import com.fr.dp.util.Configuration;

import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;

/**
 * Runs one task plugin on its own thread and reports into its communication.
 */
public abstract class AbstractRunner implements Runnable {

    private final AbstractTaskPlugin plugin;

    private final LogChangeListener logChangeListener;

    private Configuration jobConf;

    private Communication runnerCommunication;

    /**
     * The scheduler's lock and condition, signalled when the run ends.
     */
    protected Lock lock;

    protected Condition condition;

    public AbstractRunner(AbstractTaskPlugin plugin) {
        this(plugin, null);
    }

    public AbstractRunner(AbstractTaskPlugin plugin, LogChangeListener logChangeListener) {
        this.plugin = plugin;
        this.logChangeListener = logChangeListener;
    }

    public AbstractTaskPlugin getPlugin() {
        return plugin;
    }

    public LogChangeListener getLogChangeListener() {
        return logChangeListener;
    }

    public Configuration getJobConf() {
        return jobConf;
    }

    /**
     * The task configuration, handed on to the plugin.
     */
    public void setJobConf(Configuration jobConf) {
        this.jobConf = jobConf;
        this.plugin.setPluginJobConf(jobConf);
    }

    public void setTaskPluginCollector(TaskPluginCollector pluginCollector) {
        this.plugin.setTaskPluginCollector(pluginCollector);
    }

    public int getTaskGroupId() {
        return plugin.getTaskGroupId();
    }

    public int getTaskId() {
        return plugin.getTaskId();
    }

    public void setCondition(Lock lock, Condition condition) {
        this.lock = lock;
        this.condition = condition;
    }

    /**
     * Wakes whoever waits on the scheduler's condition; does nothing without one.
     */
    protected void signalFinish() {
        if (lock == null || condition == null) {
            return;
        }
        lock.lock();
        try {
            condition.signalAll();
        } finally {
            lock.unlock();
        }
    }

    public Communication getRunnerCommunication() {
        return runnerCommunication;
    }

    public void setRunnerCommunication(Communication runnerCommunication) {
        this.runnerCommunication = runnerCommunication;
    }

    /**
     * Marks the run failed with the error.
     */
    public void markFail(Throwable throwable) {
        if (runnerCommunication != null) {
            runnerCommunication.setThrowable(throwable);
            runnerCommunication.setState(State.FAILED);
            runnerCommunication.setTimestamp(System.currentTimeMillis());
        }
    }

    public void markSuccess() {
        // the step's statistics are reported once its collector is finished
        plugin.getTaskPluginCollector().terminate();
        if (runnerCommunication != null) {
            runnerCommunication.setState(State.SUCCEEDED);
            runnerCommunication.setTimestamp(System.currentTimeMillis());
        }
    }

    /**
     * Reports the error of the step to the task log.
     */
    protected void infoErrorToDP(String stepId, Throwable throwable) {
        if (logChangeListener == null || throwable == null) {
            return;
        }
        String message = throwable.getMessage() == null ? throwable.getClass().getName() : throwable.getMessage();
        logChangeListener.log(new TypeLogInfo(LogLevel.ERROR.getName(), String.format("[%s] %s", stepId, message), "StepError"));
    }

    /**
     * Stops the run, releasing what feeds or drains it.
     */
    public abstract void shutdown();
}
