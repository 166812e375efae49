/*
 * Walks every strategy the cache engine returns and, for each key that has no task pending, picks
 * at most one task (terminate, invalidate or update, checked in that order) and hands it to a
 * pooled executor. schedulingTasks marks which keys have a task queued or running; it is filled on
 * submission and emptied by finishTask once the task body ends, so a key holds one task at a time.
 * Abandoning a key either pulls its queued task from the executor or, if it is running, marks the
 * key so its result is dropped when it ends. Before each pass, start runs the emergency diagnoses
 * and applies their suggestions at DANGER or DEADLY level.
 */
package com.fr.esd.core.engine.schedule;

import com.fr.esd.core.engine.config.SchedulerConfigProvider;
import com.fr.esd.core.engine.schedule.emergency.EmergencyDiagnosis;
import com.fr.esd.core.engine.schedule.emergency.EmergencyPrescribe;
import com.fr.esd.core.engine.schedule.emergency.EmergencySuggestion;
import com.fr.esd.core.engine.schedule.emergency.impl.ScheduleTasksChokedDiagnosis;
import com.fr.esd.core.kv.CacheKey;
import com.fr.esd.core.kv.ObjectValue;
import com.fr.esd.core.strategy.basic.ExecutableStrategy;
import com.fr.log.FineLoggerFactory;
import com.fr.stable.StringUtils;

import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

/**
 * Cache schedule.
 *
 */
public class DefaultCacheStrategyScheduler<K extends CacheKey, V extends ObjectValue<?>> extends CacheStrategyScheduler<K, V, ExecutableStrategy<K, V>> {
    /**
     * Orders strategies for sortByLastAccessTime.
     */
    private final Comparator<ExecutableStrategy<K, V>> latestStrategyComparator = new LatestComparator<>();

    private final StrategyTaskExecutor<K, V> taskExecutor;

    /**
     * Key to the behaviour of its pending task; a key being present means it is queued or running
     * and blocks any new task for it.
     */
    private final Map<K, Behaviour> schedulingTasks = new ConcurrentHashMap<>();

    /**
     * Keys whose task was already running when abandoned; doIfNotAbandon reads this to drop the
     * result, and finishTask clears the mark.
     */
    private final Set<K> abandonedRunningTasks = Collections.synchronizedSet(new HashSet<K>());

    /**
     * Filled once in the constructor with a single ScheduleTasksChokedDiagnosis.
     */
    private final Set<EmergencyDiagnosis> emergencyDiagnoses;
    private final SchedulerMeter meter;

    public DefaultCacheStrategyScheduler(String name, SchedulerConfigProvider config) {
        this.emergencyDiagnoses = new HashSet<EmergencyDiagnosis>();
        this.taskExecutor = new StrategyTaskExecutor<K, V>(config.updatePoolSize(),
                config.invalidatePoolSize(), config.terminatePoolSize(), name + "CacheStrategyScheduler");
        // The meter's per-behaviour task count asks the executor, not schedulingTasks, so it
        // counts what the executor holds.
        this.meter = new DefaultSchedulerMeter(TimeUnit.SECONDS) {
            @Override
            public long getSchedulingTaskCount(Behaviour flag) {
                return taskExecutor.getTaskCount(flag);
            }
        };
        this.emergencyDiagnoses.add(new ScheduleTasksChokedDiagnosis(config));
    }

    @Override
    public void run() {
        start();
    }

    @Override
    public void scheduleStrategies() {
        FineLoggerFactory.getLogger().debug("[ESD]Start cache scheduler.");
        for (ExecutableStrategy<K, V> strategy : getCacheEngine().getAllStrategies()) {
            scheduleStrategy(strategy);
        }
    }

    private void checkHarshSituation() {
        for (EmergencyDiagnosis emergencyDiagnosis : this.emergencyDiagnoses) {
            EmergencyPrescribe prescribe = emergencyDiagnosis.diagnose(this);
            // DANGER has no body and falls through, so both DANGER and DEADLY adopt the
            // suggestion; any other level does nothing.
            switch (prescribe.getLevel()) {
                case DANGER:
                case DEADLY:
                    adopt(prescribe.getSuggestion());
                default:
            }
        }
    }

    private void adopt(EmergencySuggestion suggestion) {
        // Exceptions from a suggestion are logged and swallowed, so the loop goes on to the
        // remaining diagnoses and the scheduling pass still runs.
        try {
            suggestion.operation();
        } catch (Exception e) {
            FineLoggerFactory.getLogger().error(e.getMessage(), e);
        }
    }

    protected void sortByLastAccessTime(List<ExecutableStrategy<K, V>> strategies) {
        // Sorts the caller's list in place, earliest access first, with null or negative access
        // times last.
        strategies.sort(latestStrategyComparator);
    }

    @Override
    public void evictStrategy(ExecutableStrategy<K, V> strategy) {
        // If the key already has a task of any kind, eviction is skipped, not queued behind it.
        if (checkScheduling(strategy)) {
            ScheduleTask scheduledTask = new TerminateTask(strategy);
            submitScheduleTask(strategy, scheduledTask);
        } else {
            FineLoggerFactory.getLogger().debug("[ESD]{} is already under evicting, yield.", strategy.getKey());
        }
    }

    @Override
    public void scheduleStrategy(ExecutableStrategy<K, V> strategy) {
        if (checkScheduling(strategy)) {
            // Null means nothing is due; then no key is recorded and no meter entry made.
            ScheduleTask scheduledTask = generateScheduleTask(strategy);
            if (scheduledTask != null) {
                submitScheduleTask(strategy, scheduledTask);
            }
        } else {
            FineLoggerFactory.getLogger().debug("[ESD]{} is already under scheduled, yield.", strategy.getKey());
        }
    }

    @Override
    public void abandon(K strategyKey) {
        // The lock-free pre-check skips the lock on the common path; the key is checked again
        // under the lock because finishTask may remove it in between.
        if (schedulingTasks.containsKey(strategyKey) && !abandonedRunningTasks.contains(strategyKey)) {
            synchronized (this) {
                if (schedulingTasks.containsKey(strategyKey)) {
                    // True means the queued task was taken out of the executor before it ran;
                    // false leaves the key scheduled but marked, and finishTask clears both when
                    // the task ends.
                    if (taskExecutor.removeTask(strategyKey)) {
                        schedulingTasks.remove(strategyKey);
                        FineLoggerFactory.getLogger().info("[ESD]{}'s scheduleTask is abandoned.", strategyKey);
                    } else {
                        abandonedRunningTasks.add(strategyKey);
                        FineLoggerFactory.getLogger().info("[ESD]{}'s scheduleTask is running, it's schedule result will be abandoned later.", strategyKey);
                    }
                }
            }
        }
    }

    @Override
    public void abandonAll() {
        synchronized (this) {
            // Only queued tasks come back here; keys still left in schedulingTasks belong to
            // running tasks and are marked. With 5 keys scheduled and 3 removed from the queue, 2
            // are marked abandoned.
            Collection<K> removedTask = taskExecutor.removeAllTask();
            for (K key : removedTask) {
                schedulingTasks.remove(key);
            }
            FineLoggerFactory.getLogger().info("[ESD]{} scheduleTasks are abandoned.", removedTask.size());
            abandonedRunningTasks.addAll(schedulingTasks.keySet());
            // The count is the whole set, which may include keys marked by earlier abandon calls.
            FineLoggerFactory.getLogger().info("[ESD]{} scheduleTasks are running, their schedule result will be abandoned later.", abandonedRunningTasks.size());
        }
    }

    @Override
    public  void start() {
        // Same monitor as abandon, abandonAll and finishTask, so a scheduling pass never
        // interleaves with them; Throwable is caught so a failed pass is only logged.
        synchronized (this) {
            try {
                checkHarshSituation();
                scheduleStrategies();
            } catch (Throwable e) {
                FineLoggerFactory.getLogger().error(e.getMessage(), e);
            }
        }
    }

    @Override
    public boolean checkScheduling(ExecutableStrategy<K, V> strategy) {
        // True means the key is free; a task for it still queued or running returns false.
        return !schedulingTasks.containsKey(strategy.getKey());
    }

    private ScheduleTask<K, V> generateScheduleTask(ExecutableStrategy<K, V> strategy) {
        // The order sets priority: a strategy that is both due to terminate and due to fetch gets
        // only a TerminateTask.
        if (shouldTerminate(strategy)) {
            FineLoggerFactory.getLogger().debug("[ESD]Cache {} will be terminated.", strategy.getKey());
            return new TerminateTask(strategy);
        }
        if (shouldInvalidate(strategy)) {
            FineLoggerFactory.getLogger().debug("[ESD]Cache {} will be invalidated.", strategy.getKey());
            return new InvalidateTask(strategy);
        }
        if (shouldUpdate(strategy)) {
            FineLoggerFactory.getLogger().debug("[ESD]Cache {} will be updated.", strategy.getKey());
            return new UpdateTask(strategy);
        }
        FineLoggerFactory.getLogger().debug("[ESD]Nothing will be occurred to {}.", strategy.getKey());
        return null;
    }

    private boolean shouldTerminate(ExecutableStrategy<K, V> strategy) {
        return strategy.timeToTerminal();
    }

    private boolean shouldUpdate(ExecutableStrategy<K, V> strategy) {
        // Only strategies with a positive last-update time are updated here; a value of 0 or below
        // never yields an UpdateTask.
        return strategy.getLastUpdated() > 0 && strategy.timeToFetch();
    }

    private boolean shouldInvalidate(ExecutableStrategy<K, V> strategy) {
        // Invalidation is only scheduled when the engine still holds a cache for the key;
        // otherwise nothing is done.
        return strategy.timeToInvalid() && getCacheEngine().checkCacheExist(strategy.getKey());
    }

    private void submitScheduleTask(ExecutableStrategy<K, V> strategy, ScheduleTask<K, V> scheduleTask) {
        // The key is recorded before submitting, so a task that ends at once still finds its entry
        // for finishTask to remove.
        schedulingTasks.put(strategy.getKey(), scheduleTask.behaviour());
        //record creation
        getMeter().recordTaskCreation(System.currentTimeMillis(), scheduleTask.behaviour());
        taskExecutor.submitTask(scheduleTask);
        //mark queue update
        if (scheduleTask.behaviour() == Behaviour.UPDATING && scheduleTask.getState() == ScheduleTask.State.QUEUEING) {
            strategy.markQueue(System.currentTimeMillis());
        }
    }

    private void doIfNotAbandon(ExecutableStrategy<K, V> strategy, AbandondableAction action) {
        // A marked key skips the action and has its mark cleared; the caller's log and finishTask
        // still run.
        if (!abandonedRunningTasks.contains(strategy.getKey())) {
            action.action();
        } else {
            FineLoggerFactory.getLogger().info("[ESD]{}'s ScheduleTask is abandoned.", strategy.getKey());
            abandonedRunningTasks.remove(strategy.getKey());
        }
    }

    private void doTerminate(ExecutableStrategy<K, V> strategy) {
        try {
            // If abandoned, the engine call is skipped but the debug line below is still logged.
            doIfNotAbandon(strategy, () -> getCacheEngine().terminateCache(strategy.getKey()));
            FineLoggerFactory.getLogger().debug("[ESD]Strategy have been terminated.");
        } catch (Exception e) {
            FineLoggerFactory.getLogger().error(StringUtils.messageFormat("[ESD]Terminate cache strategy of {} failed.", strategy.getKey()), e);
        } finally {
            finishTask(strategy.getKey());
        }
    }

    private void doUpdate(ExecutableStrategy<K, V> strategy) {
        V newCache;
        try {
            // The strategy is executed even if the key was abandoned meanwhile; only storing the
            // result is skipped.
            newCache = strategy.execute();
            if (newCache != null) {
                doIfNotAbandon(strategy, () -> getCacheEngine().putCache(strategy.getKey(), newCache));
            } else {
                // A null result leaves the cached value as it was.
                FineLoggerFactory.getLogger().error("[ESD]Execution of strategy {} returns null value.", strategy.getKey().getQueryId());
            }
        } catch (Exception e) {
            // On any exception the cache entry is removed, whether or not the key was abandoned.
            getCacheEngine().removeCache(strategy.getKey(), false);
            FineLoggerFactory.getLogger().error(StringUtils.messageFormat("[ESD]Update cache strategy of {} failed.", strategy.getKey()), e);
        } finally {
            finishTask(strategy.getKey());
        }
    }

    private void doInvalidate(ExecutableStrategy<K, V> strategy) {
        try {
            doIfNotAbandon(strategy, () -> getCacheEngine().removeCache(strategy.getKey(), false));
            FineLoggerFactory.getLogger().debug("[ESD]Cache have been invalidated.");
        } catch (Exception e) {
            FineLoggerFactory.getLogger().error(StringUtils.messageFormat("[ESD]Invalidate cache strategy of {} failed.", strategy.getKey()), e);
        } finally {
            finishTask(strategy.getKey());
        }
    }

    /**
     * Runs in each task's finally, freeing the key for the next pass and clearing any abandon
     * mark.
     */
    private void finishTask(K key) {
        synchronized (this) {
            schedulingTasks.remove(key);
            abandonedRunningTasks.remove(key);
        }
    }

    @Override
    public void stop() {
        // The executor is shut down before the maps are cleared.
        taskExecutor.shutdown();
        schedulingTasks.clear();
        abandonedRunningTasks.clear();
    }

    @Override
    public SchedulerMeter getMeter() {
        return meter;
    }

    /**
     * Nulls sort last, negative access times after non-negative ones, the rest ascending. Access
     * times 5, -1 and 3 sort as 3, 5, -1.
     */
    private static class LatestComparator<K, V> implements Comparator<ExecutableStrategy<K, V>> {

        @Override
        public int compare(ExecutableStrategy<K, V> a, ExecutableStrategy<K, V> b) {
            if (a == null && b == null) {
                return 0;
            }
            if (a == null) {
                return +1;
            }
            if (b == null) {
                return -1;
            }
            long t1 = a.getLastAccess();
            long t2 = b.getLastAccess();
            if (t1 < 0) {
                return t2 < 0 ? 0 : +1;
            }
            if (t2 < 0) {
                return -1;
            }
            return Long.compare(t1, t2);
        }

    }

    /**
     * Lets doIfNotAbandon wrap an engine call in a lambda.
     */
    private interface AbandondableAction {
        void action();
    }

    /**
     * Removes the key's cache through doInvalidate; the three task classes differ only in
     * behaviour, body and meter hooks.
     */
    private final class InvalidateTask extends ScheduleTask<K, V> {

        private final ExecutableStrategy<K, V> strategy;

        public InvalidateTask(ExecutableStrategy<K, V> strategy) {
            this.strategy = strategy;
        }

        @Override
        Behaviour behaviour() {
            return Behaviour.INVALIDATING;
        }

        @Override
        ExecutableStrategy<K, V> getScheduleTarget() {
            return strategy;
        }

        @Override
        void execute(ExecutableStrategy<K, V> strategy) {
            doInvalidate(strategy);
        }

        @Override
        public void afterExecute() {
            // Completion is recorded with the time it ends and the task's behaviour.
            getMeter().recordTaskCompletion(System.currentTimeMillis(), behaviour());
        }
    }

    /**
     * Runs the strategy and stores its result through doUpdate.
     */
    private final class UpdateTask extends ScheduleTask<K, V> {

        private final ExecutableStrategy<K, V> strategy;

        public UpdateTask(ExecutableStrategy<K, V> strategy) {
            this.strategy = strategy;
        }

        @Override
        Behaviour behaviour() {
            return Behaviour.UPDATING;
        }

        @Override
        ExecutableStrategy<K, V> getScheduleTarget() {
            return strategy;
        }

        @Override
        void execute(ExecutableStrategy<K, V> strategy) {
            doUpdate(strategy);
        }

        @Override
        public void beforeExecute() {
            // Delay is now minus the planned next update time: now 10,000 ms and next update 9,200
            // ms give 800 ms; a task running early gives a negative value.
            getMeter().recordTaskDelay(strategy.getKey().getQueryId(), System.currentTimeMillis() - strategy.nextUpdateTime().getTimeInMillis(), behaviour());
        }

        @Override
        public void afterExecute() {
            getMeter().recordTaskCompletion(System.currentTimeMillis(), behaviour());
        }
    }

    /**
     * Built both by generateScheduleTask and by evictStrategy.
     */
    private final class TerminateTask extends ScheduleTask<K, V> {

        private final ExecutableStrategy<K, V> strategy;

        public TerminateTask(ExecutableStrategy<K, V> strategy) {
            this.strategy = strategy;
        }

        @Override
        Behaviour behaviour() {
            return Behaviour.TERMINATING;
        }

        @Override
        ExecutableStrategy<K, V> getScheduleTarget() {
            return strategy;
        }

        @Override
        void execute(ExecutableStrategy<K, V> strategy) {
            doTerminate(strategy);
        }

        @Override
        public void afterExecute() {
            getMeter().recordTaskCompletion(System.currentTimeMillis(), behaviour());
        }
    }

}
