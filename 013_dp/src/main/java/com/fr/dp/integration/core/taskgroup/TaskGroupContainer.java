/*
 * Drives one task group from its configuration to a final report. start builds a step graph for
 * each job.content entry through the inner TaskStepBuilder and pulls data from the graph's end
 * steps so their channels get linked. It then wraps each step in a runner, starts one thread per
 * runner, and polls the merged communication until it is FAILED or SUCCEEDED. The runners and the
 * polling loop share one lock and condition: the scheduler's pair if one was set, otherwise the
 * container's own. setCondition and setLogChangeListener must be called before start, because
 * steps and runners capture both while they are being built.
 */
package com.fr.dp.integration.core.taskgroup;

import com.fr.dp.datasource.di.PluginType;
import com.fr.dp.integration.common.plugins.TaskPluginCollector;
import com.fr.dp.integration.core.AbstractContainer;
import com.fr.dp.integration.core.channel.DefaultChannel;
import com.fr.dp.integration.core.channel.DistributeChannel;
import com.fr.dp.integration.core.resource.memory.MemoryMonitor;
import com.fr.dp.integration.core.statistics.communication.Communication;
import com.fr.dp.integration.core.statistics.container.communicator.TaskGroupContainerCommunicator;
import com.fr.dp.integration.core.step.Step;
import com.fr.dp.integration.core.step.builder.StepBuilder;
import com.fr.dp.integration.core.step.task.PythonTaskStep;
import com.fr.dp.integration.core.step.task.ReaderTaskStep;
import com.fr.dp.integration.core.step.task.TaskStep;
import com.fr.dp.integration.core.step.task.TransformTaskStep;
import com.fr.dp.integration.core.step.task.WriterTaskStep;
import com.fr.dp.integration.core.taskgroup.runner.AbstractRunner;
import com.fr.dp.integration.enums.State;
import com.fr.dp.log.DPLogger;
import com.fr.dp.monitor.LogChangeListener;
import com.fr.dp.monitor.RecordStatisticService;
import com.fr.dp.util.ClassUtil;
import com.fr.dp.util.Configuration;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.function.Supplier;

/**
 * Runs the tasks of one task group: builds each task's step graph, links the steps through
 * channels, and runs one runner per step on its own thread until all have ended or one failed.
 * Every step reports into its own communication, which the group merges and reports to the job.
 */
public class TaskGroupContainer extends AbstractContainer {

    private static final DPLogger LOGGER = DPLogger.getLogger();

    private final long jobId;

    private final int taskGroupId;

    private final String channelClass;

    private final String taskCollectorClass;

    private LogChangeListener logChangeListener;

    /**
     * The scheduler's pair; the runners signal it and this container waits on it.
     */
    private Lock schedulerLock;

    private Condition schedulerCondition;

    private final List<AbstractRunner> runners = new ArrayList<>();

    private final List<Thread> runnerThreads = new ArrayList<>();

    public TaskGroupContainer(Configuration configuration) {
        super(configuration);
        // A missing job id or group id defaults to 0; both are used only to name threads and tag
        // plugins and perf records.
        this.jobId = configuration.getLong("core.container.job.id", 0L);
        this.taskGroupId = configuration.getInt("core.container.taskGroup.id", 0);
        this.channelClass = configuration.getString("core.transport.channel.class");
        this.taskCollectorClass = configuration.getString("core.statistics.collector.plugin.taskClass");
        setContainerCommunicator(new TaskGroupContainerCommunicator(configuration));
    }

    public long getJobId() {
        return jobId;
    }

    public int getTaskGroupId() {
        return taskGroupId;
    }

    /**
     * Must be called before start: buildTaskRunners hands waitLock() and waitCondition() to each
     * runner at build time, so a pair set later would leave the runners signalling a condition
     * this container no longer waits on.
     */
    public void setCondition(Lock lock, Condition condition) {
        this.schedulerLock = lock;
        this.schedulerCondition = condition;
    }

    public void setLogChangeListener(LogChangeListener logChangeListener) {
        this.logChangeListener = logChangeListener;
    }

    /**
     * Falls back to the container's own lock when no scheduler lock was set. waitCondition falls
     * back the same way, so the lock and the condition always come from the same source.
     */
    private Lock waitLock() {
        return schedulerLock == null ? lock : schedulerLock;
    }

    private Condition waitCondition() {
        return schedulerCondition == null ? condition : schedulerCondition;
    }

    @Override
    public void start() {
        // Defaults are 1000 ms between polls and 5000 ms between progress reports.
        long sleepInterval = configuration.getLong("core.container.taskGroup.sleepInterval", 1000L);
        long reportInterval = configuration.getLong("core.container.taskGroup.reportInterval", 5000L);
        MemoryMonitor memoryMonitor = new MemoryMonitor();
        // The memory meter is registered before any runner exists, so every collect sees the
        // monitor that the runners are built with.
        containerCommunicator.registerMemoryMeter(memoryMonitor::calculateMemory);
        try {
            List<Configuration> taskConfigurations = configuration.getListConfiguration("job.content");
            for (Configuration taskConfiguration : taskConfigurations) {
                // Every task's runners are built before any thread starts, so a failure while
                // building one task starts no runner at all.
                buildTaskRunners(taskConfiguration, memoryMonitor);
            }
            startRunners();

            long lastReportTime = System.currentTimeMillis();
            while (true) {
                // Runs before collect, so a runner whose thread has already ended is counted as
                // succeeded in this same pass.
                markEndedRunners();
                Communication nowTaskGroupCommunication = containerCommunicator.collect();
                nowTaskGroupCommunication.setTimestamp(System.currentTimeMillis());
                // FAILED is checked before SUCCEEDED. Once any step fails, the other runners are
                // shut down, and the failed state is the last report.
                if (nowTaskGroupCommunication.getState() == State.FAILED) {
                    LOGGER.error("taskGroup[{}] failed, shut down its tasks.", taskGroupId);
                    shutdown();
                    containerCommunicator.report(nowTaskGroupCommunication);
                    break;
                }
                if (nowTaskGroupCommunication.getState() == State.SUCCEEDED) {
                    containerCommunicator.report(nowTaskGroupCommunication);
                    LOGGER.info("taskGroup[{}] completed all tasks.", taskGroupId);
                    break;
                }
                long now = System.currentTimeMillis();
                // With the defaults, progress is reported about every fifth pass, and sooner when
                // signals wake the wait early.
                if (now - lastReportTime >= reportInterval) {
                    containerCommunicator.report(nowTaskGroupCommunication);
                    lastReportTime = now;
                }
                waitLock().lock();
                try {
                    // A timed wait: a signal from a runner wakes the loop at once, and otherwise
                    // it runs again after sleepInterval ms.
                    waitCondition().await(sleepInterval, TimeUnit.MILLISECONDS);
                } finally {
                    waitLock().unlock();
                }
            }
        } catch (InterruptedException e) {
            // Stops the runners, restores the thread's interrupt flag and then reports the group
            // failed with the interruption.
            shutdown();
            Thread.currentThread().interrupt();
            reportFailed(e);
        } catch (Throwable e) {
            shutdown();
            reportFailed(e);
        } finally {
            // Runs on every exit path, including failures, so whoever waits on the shared
            // condition learns that this group has stopped.
            signalScheduler();
        }
    }

    /**
     * Reports the group failed with the error, so the job sees it.
     */
    public void reportFailed(Throwable e) {
        // Starts from a fresh collect so the failure report still carries the counters gathered so
        // far.
        Communication communication = containerCommunicator.collect();
        communication.setThrowable(e);
        communication.setState(State.FAILED);
        communication.setTimestamp(System.currentTimeMillis());
        containerCommunicator.report(communication);
    }

    private void buildTaskRunners(Configuration taskConfiguration, MemoryMonitor memoryMonitor) {
        int taskId = taskConfiguration.getInt("taskId", 0);
        // A new builder per task, so each task gets its own running-reader and running-writer
        // counters.
        Map<String, TaskStep> steps = new TaskStepBuilder(taskId).buildSteps(taskConfiguration);
        // Collects every step that feeds some other step. A step missing from this set has no
        // child and ends the graph.
        Set<String> parentIds = new HashSet<>();
        for (TaskStep step : steps.values()) {
            for (Step parent : step.getParents()) {
                parentIds.add(parent.getStepId());
            }
        }
        // the ends of the graph pull from their parents, which links every channel on the way
        for (TaskStep step : steps.values()) {
            // Only writer and Python end steps pull. For example, with reader r to transform t to
            // writer w, parentIds is {r, t}, so only w pulls. A reader or transform without a
            // child pulls nothing.
            if (!parentIds.contains(step.getStepId())
                    && (step.getPluginType() == PluginType.WRITER || step.getPluginType() == PluginType.PYTHON)) {
                step.getDataFromParents();
            }
        }
        for (TaskStep step : steps.values()) {
            // buildRunner may return null, and such a step gets no runner or thread. Runners
            // follow step insertion order, which comes from the LinkedHashMap that buildSteps
            // fills.
            AbstractRunner runner = step.buildRunner(memoryMonitor);
            if (runner == null) {
                continue;
            }
            runner.getPlugin().setTaskGroupId(taskGroupId);
            runner.getPlugin().setTaskId(taskId);
            // The runner reports into the same communication that the step's collector and channel
            // were given, because all three use the key from stepCommunication.
            runner.setRunnerCommunication(stepCommunication(taskId, step.getStepId()));
            runner.setCondition(waitLock(), waitCondition());
            runners.add(runner);
        }
    }

    private void startRunners() {
        for (AbstractRunner runner : runners) {
            // All threads are created first and started only afterwards, so if naming or the time
            // mark throws, none has started yet. For job 7, group 2 and task 0, a thread is named
            // taskGroup-7-2-task-0- followed by the plugin name.
            RecordStatisticService.SERVICE.startTimeMark(runner.getPlugin().getTaskPluginCollector().getStepCollectorId(), System.currentTimeMillis());
            Thread thread = new Thread(runner, String.format("taskGroup-%d-%d-task-%d-%s", jobId, taskGroupId,
                    runner.getTaskId(), runner.getPlugin().getPluginName()));
            // runnerThreads is filled in runner order, so index i in both lists refers to the same
            // runner. markEndedRunners and shutdown depend on this.
            runnerThreads.add(thread);
        }
        for (Thread thread : runnerThreads) {
            thread.start();
        }
    }

    /**
     * A runner whose thread ended without marking its result has succeeded.
     */
    private void markEndedRunners() {
        for (int i = 0; i < runners.size(); i++) {
            AbstractRunner runner = runners.get(i);
            Communication communication = runner.getRunnerCommunication();
            // Only a runner that is still in a running state is marked, so a runner that already
            // marked success or failure keeps its result.
            if (!runnerThreads.get(i).isAlive() && communication.getState().isRunning()) {
                runner.markSuccess();
            }
        }
    }

    /**
     * Stops every runner and interrupts its thread.
     */
    public void shutdown() {
        // Each runner's shutdown is guarded on its own, so one that throws does not stop the rest
        // from being shut down.
        for (int i = 0; i < runners.size(); i++) {
            try {
                runners.get(i).shutdown();
            } catch (Throwable e) {
                LOGGER.warn("shut down runner error: {}", e.getMessage());
            }
            // The size check covers a shutdown that comes before startRunners has created every
            // thread, for example after a build failure.
            if (i < runnerThreads.size() && runnerThreads.get(i).isAlive()) {
                runnerThreads.get(i).interrupt();
            }
        }
    }

    private void signalScheduler() {
        waitLock().lock();
        try {
            waitCondition().signalAll();
        } finally {
            waitLock().unlock();
        }
    }

    /**
     * The communication a step of a task reports into, one per step.
     */
    private Communication stepCommunication(int taskId, String stepId) {
        // For example, task 3 and step "a1" give the key "3-a1". computeIfAbsent passes the key to
        // the new Communication, and later calls with the same key get the same object back.
        String key = taskId + "-" + stepId;
        Map<String, Communication> communicationMap = containerCommunicator.getCommunicationMap();
        return communicationMap.computeIfAbsent(key, Communication::new);
    }

    private TaskPluginCollector createCollector(int taskId, Configuration stepConfiguration, PluginType pluginType) {
        String stepId = stepConfiguration.getString("stepId");
        // The collector id falls back to the step id when the step has no "stepTaskId".
        String stepCollectorId = stepConfiguration.getString("stepTaskId", stepId);
        return ClassUtil.instantiate(taskCollectorClass, TaskPluginCollector.class,
                stepId, stepCollectorId, configuration, stepCommunication(taskId, stepId), pluginType);
    }

    private Supplier<DefaultChannel> channelGetter(int taskId, Configuration stepConfiguration) {
        String stepId = stepConfiguration.getString("stepId");
        // Checked once, when the supplier is made. distributeItems is set by
        // StepBuilder.buildSteps only on the content's distribute step.
        boolean distribute = stepConfiguration.get("distributeItems") != null;
        return () -> {
            // Each call of the supplier builds a new channel: a DistributeChannel for the
            // distribute step, otherwise an instance of the configured channel class, tied to the
            // step's communication.
            DefaultChannel channel = distribute
                    ? new DistributeChannel(configuration)
                    : ClassUtil.instantiate(channelClass, DefaultChannel.class, configuration);
            channel.setCommunication(stepCommunication(taskId, stepId));
            return channel;
        };
    }

    /**
     * Builds the running steps of one task.
     */
    private class TaskStepBuilder extends StepBuilder<TaskStep> {

        private final int taskId;

        /**
         * Both counters are shared by all readers, or all writers, of this one task, and start at
         * zero.
         */
        private final AtomicInteger runningReader = new AtomicInteger();

        private final AtomicInteger runningWriter = new AtomicInteger();

        TaskStepBuilder(int taskId) {
            this.taskId = taskId;
        }

        @Override
        protected TaskStep buildReader(Configuration stepConfiguration) {
            // Readers and transforms get a channel supplier and writers get none: writers receive
            // records from their parents instead of sending them on.
            return new ReaderTaskStep(stepConfiguration, channelGetter(taskId, stepConfiguration),
                    createCollector(taskId, stepConfiguration, PluginType.READER), runningReader, logChangeListener);
        }

        @Override
        protected TaskStep buildTransform(Configuration stepConfiguration) {
            return new TransformTaskStep(stepConfiguration, channelGetter(taskId, stepConfiguration),
                    createCollector(taskId, stepConfiguration, PluginType.TRANSFORMER), logChangeListener);
        }

        @Override
        protected TaskStep buildWriter(Configuration stepConfiguration) {
            return new WriterTaskStep(stepConfiguration,
                    createCollector(taskId, stepConfiguration, PluginType.WRITER), runningWriter, logChangeListener);
        }

        @Override
        protected TaskStep buildPython(Configuration stepConfiguration) {
            return new PythonTaskStep(stepConfiguration, channelGetter(taskId, stepConfiguration),
                    createCollector(taskId, stepConfiguration, PluginType.PYTHON), logChangeListener);
        }
    }
}
