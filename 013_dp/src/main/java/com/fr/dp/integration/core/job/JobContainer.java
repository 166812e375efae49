/*
 * Drives one job through a fixed sequence inside start: init loads each step's job plugin, prepare
 * and post call every plugin in step order, split divides the job into tasks using the channel
 * number, and schedule runs them in this process. The communicator and error checker created in
 * init are shared with the scheduler. jobPlugins keeps its index order aligned with the step list,
 * so an error can name its step. Whatever the outcome, doFinally destroys the plugins, unregisters
 * the communicator and, when jobSubmit says so, removes the job from the job center.
 */
package com.fr.dp.integration.core.job;

import com.fr.dp.datasource.di.PluginType;
import com.fr.dp.exception.DataIntegrationErrorCode;
import com.fr.dp.exception.FineDPException;
import com.fr.dp.integration.common.plugins.AbstractJobPlugin;
import com.fr.dp.integration.common.plugins.DefaultJobPluginCollector;
import com.fr.dp.integration.core.job.schedule.StandAloneScheduler;
import com.fr.dp.integration.core.job.scheduler.StepCounterUtils;
import com.fr.dp.integration.core.job.split.JobSplitFactory;
import com.fr.dp.integration.core.statistics.JobCommunicationCenter;
import com.fr.dp.integration.core.statistics.communication.Communication;
import com.fr.dp.integration.core.statistics.container.communicator.JobContainerCommunicator;
import com.fr.dp.integration.core.util.ErrorRecordChecker;
import com.fr.dp.integration.core.util.container.PluginLoadUtil;
import com.fr.dp.integration.job.JobCenter;
import com.fr.dp.log.DPLogger;
import com.fr.dp.monitor.LogChangeListener;
import com.fr.dp.monitor.log.StepLogHelper;
import com.fr.dp.node.exception.StepErrorException;
import com.fr.dp.util.Configuration;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Runs one cron job: loads and initialises the job plugin of every step, prepares them, splits
 * the job into tasks, runs the tasks in this process as one task group and finally calls post.
 * Subclasses change the hooks (communicator, error limit, channel number, step errors, clean-up).
 */
public class JobContainer extends AbstractJobContainer {

    private static final DPLogger LOGGER = DPLogger.getLogger();

    /**
     * Null when built through the two-argument constructor; it is handed to the plugins and the
     * scheduler as is.
     */
    protected final LogChangeListener logChangeListener;

    /**
     * Filled in init in step order; prepare and post rely on index i here matching index i of the
     * step list to name a failing step.
     */
    protected final List<AbstractJobPlugin> jobPlugins = new ArrayList<>();

    /**
     * Read from core.container.job.id in init, 0 when absent; doFinally casts it to int for the
     * job center.
     */
    protected long jobId;

    /**
     * Starts at 1; adjustChannelNumber overwrites it from job.setting.speed.channel before split
     * reads it.
     */
    private int needChannelNumber = 1;

    private ErrorRecordChecker errorLimit;

    public JobContainer(Configuration configuration, String identifier) {
        this(configuration, identifier, null);
    }

    public JobContainer(Configuration configuration, String identifier, LogChangeListener logChangeListener) {
        super(configuration, identifier);
        this.logChangeListener = logChangeListener;
    }

    public void setNeedChannelNumber(int needChannelNumber) {
        this.needChannelNumber = needChannelNumber;
    }

    @Override
    public void start() {
        LOGGER.info("Job [{}] starts.", identifier);
        // Set only in the catch, so doFinally can tell whether the run failed.
        boolean hasException = false;
        try {
            startTimeStamp = System.currentTimeMillis();
            init();
            prepare();
            // Must run before split, because split passes needChannelNumber to the split factory.
            adjustChannelNumber();
            int taskNumber = split();
            LOGGER.info("Job [{}] is split into [{}] tasks.", identifier, taskNumber);
            schedule();
            post();
            endTimeStamp = System.currentTimeMillis();
            LOGGER.info("Job [{}] completed in {} ms.", identifier, endTimeStamp - startTimeStamp);
        } catch (Throwable e) {
            hasException = true;
            LOGGER.error("Job [{}] failed.", identifier);
            if (e instanceof RuntimeException) {
                throw (RuntimeException) e;
            }
            throw FineDPException.asException(DataIntegrationErrorCode.RUNTIME_ERROR, e);
        } finally {
            // Runs on success and failure alike, so plugins are released and the communicator
            // unregistered even when init stops partway.
            doFinally(hasException);
        }
    }

    /**
     * Registers the job's communicator and initialises the job plugin of every step, in step
     * order.
     */
    protected void init() throws Exception {
        jobId = configuration.getLong("core.container.job.id", 0L);
        containerCommunicator = createCommunicator();
        // doFinally checks containerCommunicator for null, because a failure before this point
        // leaves nothing registered.
        JobCommunicationCenter.get().register(containerCommunicator);
        errorLimit = createErrorLimit();
        // Only the steps of the first content entry are used.
        List<Configuration> steps = configuration.getListConfiguration("job.content[0].step");
        for (Configuration step : steps) {
            String stepId = step.getString("stepId");
            // The plugin is chosen by the step's type and name; a load failure here is outside the
            // try, so it skips dealStepError and propagates directly.
            AbstractJobPlugin jobPlugin = PluginLoadUtil.loadJobPlugin(PluginType.fromType(step.getString("type")), step.getString("name"));
            jobPlugin.setPluginJobConf(step.getConfiguration("parameter"));
            jobPlugin.setJobPluginCollector(new DefaultJobPluginCollector(stepId, containerCommunicator));
            jobPlugin.setLogChangeListener(logChangeListener);
            // Added before its init runs, so a plugin whose init fails is still destroyed in
            // doFinally.
            jobPlugins.add(jobPlugin);
            try {
                // A failing init goes through dealStepError, which always throws, so later steps
                // are never initialised.
                jobPlugin.init();
            } catch (Exception e) {
                dealStepError(stepId, e);
            }
        }
    }

    protected void prepare() throws Exception {
        List<Configuration> steps = configuration.getListConfiguration("job.content[0].step");
        // Works because init added one plugin per step in order; a failing prepare also ends the
        // loop, since dealStepError throws.
        for (int i = 0; i < jobPlugins.size(); i++) {
            try {
                jobPlugins.get(i).prepare();
            } catch (Exception e) {
                dealStepError(steps.get(i).getString("stepId"), e);
            }
        }
    }

    protected int split() {
        return JobSplitFactory.split(configuration, jobPlugins, needChannelNumber);
    }

    /**
     * Runs all tasks of the job as task group 0 of this process.
     */
    protected void schedule() {
        // Cloned so that setting the task group id does not change the job configuration that post
        // later reads.
        Configuration taskGroupConfiguration = configuration.clone();
        // The whole job runs as a single task group with id 0.
        taskGroupConfiguration.set("core.container.taskGroup.id", 0);
        StandAloneScheduler scheduler = new StandAloneScheduler(containerCommunicator);
        scheduler.setLogChangeListener(logChangeListener);
        scheduler.setErrorLimit(errorLimit);
        scheduler.schedule(Collections.singletonList(taskGroupConfiguration));

        // Collected after schedule returns, so the step counters reflect the finished run when
        // they are passed to collectToDP.
        Communication communication = containerCommunicator.collect();
        StepCounterUtils.collectToDP(communication.getStepCounter(), logChangeListener);
    }

    protected void post() throws Exception {
        List<Configuration> steps = configuration.getListConfiguration("job.content[0].step");
        for (int i = 0; i < jobPlugins.size(); i++) {
            try {
                jobPlugins.get(i).post();
            } catch (Exception e) {
                dealStepError(steps.get(i).getString("stepId"), e);
            }
        }
    }

    /**
     * Releases the job plugins.
     */
    protected void destroy() {
        // A failing destroy is only logged, so one plugin's failure does not stop the others from
        // being released or doFinally from unregistering.
        for (AbstractJobPlugin jobPlugin : jobPlugins) {
            try {
                jobPlugin.destroy();
            } catch (Exception e) {
                LOGGER.warn("destroy job plugin [{}] error: {}", jobPlugin.getPluginName(), e.getMessage());
            }
        }
    }

    /**
     * Releases the plugins and the communicator; a job taken from the job center leaves it.
     */
    protected void doFinally(boolean hasException) {
        destroy();
        if (containerCommunicator != null) {
            JobCommunicationCenter.get().unRegister(containerCommunicator);
        }
        // The default jobSubmit returns true; a subclass can override it to skip removal from the
        // job center.
        if (jobSubmit()) {
            JobCenter.get().removeJob((int) jobId);
        }
    }

    /**
     * Logs the step's error to the task log and fails the job with the step named.
     */
    protected void dealStepError(String stepId, Exception ex) throws Exception {
        // The error is written to the step log first, because the StepErrorException thrown next
        // ends the current phase.
        StepLogHelper.infoStepErrorToCollector(stepId, ex, logChangeListener);
        throw new StepErrorException(stepId, ex);
    }

    protected JobContainerCommunicator createCommunicator() {
        return new JobContainerCommunicator(configuration);
    }

    /**
     * Whether the job was submitted to the job center, which it leaves when it ends.
     */
    protected boolean jobSubmit() {
        return true;
    }

    protected ErrorRecordChecker createErrorLimit() {
        return new ErrorRecordChecker(configuration);
    }

    protected void adjustChannelNumber() {
        // When the setting is missing, the job keeps one channel.
        setNeedChannelNumber(configuration.getInt("job.setting.speed.channel", 1));
    }
}
