package com.fr.esd.core.engine.schedule;

import com.fr.concurrent.NamedThreadFactory;

import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Runs schedule tasks in one thread pool per behaviour, so slow updates never hold up
 * invalidations or terminations. Tasks still waiting in a queue can be taken back.
 */
public class StrategyTaskExecutor<K, V> {

    private final Map<Behaviour, ThreadPoolExecutor> executors = new EnumMap<Behaviour, ThreadPoolExecutor>(Behaviour.class);

    public StrategyTaskExecutor(int updatePoolSize, int invalidatePoolSize, int terminatePoolSize, String name) {
        executors.put(Behaviour.UPDATING, create(updatePoolSize, name + "-update"));
        executors.put(Behaviour.INVALIDATING, create(invalidatePoolSize, name + "-invalidate"));
        executors.put(Behaviour.TERMINATING, create(terminatePoolSize, name + "-terminate"));
    }

    private static ThreadPoolExecutor create(int size, String name) {
        int poolSize = Math.max(size, 1);
        return new ThreadPoolExecutor(poolSize, poolSize, 60L, TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>(), new NamedThreadFactory(name));
    }

    public void submitTask(ScheduleTask<K, V> task) {
        executors.get(task.behaviour()).execute(task);
    }

    /**
     * @return the tasks of the behaviour waiting or running
     */
    public long getTaskCount(Behaviour behaviour) {
        ThreadPoolExecutor executor = executors.get(behaviour);
        return executor.getQueue().size() + executor.getActiveCount();
    }

    /**
     * Takes back the waiting task of the key.
     *
     * @return false when no task of the key is waiting (it runs already, or there is none)
     */
    @SuppressWarnings("unchecked")
    public boolean removeTask(K key) {
        for (ThreadPoolExecutor executor : executors.values()) {
            for (Runnable runnable : executor.getQueue().toArray(new Runnable[0])) {
                if (runnable instanceof ScheduleTask && equal(((ScheduleTask<K, V>) runnable).getKey(), key)
                        && executor.getQueue().remove(runnable)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Takes back every waiting task.
     *
     * @return the keys of the tasks taken back
     */
    @SuppressWarnings("unchecked")
    public Collection<K> removeAllTask() {
        List<K> keys = new ArrayList<K>();
        for (ThreadPoolExecutor executor : executors.values()) {
            List<Runnable> drained = new ArrayList<Runnable>();
            executor.getQueue().drainTo(drained);
            for (Runnable runnable : drained) {
                if (runnable instanceof ScheduleTask) {
                    keys.add(((ScheduleTask<K, V>) runnable).getKey());
                }
            }
        }
        return keys;
    }

    public void shutdown() {
        for (ThreadPoolExecutor executor : executors.values()) {
            executor.shutdownNow();
        }
    }

    private static boolean equal(Object a, Object b) {
        return a == null ? b == null : a.equals(b);
    }
}
