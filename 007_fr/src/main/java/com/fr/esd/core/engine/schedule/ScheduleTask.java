package com.fr.esd.core.engine.schedule;

import com.fr.esd.core.strategy.basic.ExecutableStrategy;

/**
 * One piece of scheduled work on a strategy's value. It waits in a queue, runs once, and tells
 * its hooks before and after.
 */
public abstract class ScheduleTask<K, V> implements Runnable {

    public enum State {
        QUEUEING,
        RUNNING,
        DONE
    }

    private volatile State state = State.QUEUEING;

    abstract Behaviour behaviour();

    abstract ExecutableStrategy<K, V> getScheduleTarget();

    abstract void execute(ExecutableStrategy<K, V> strategy);

    public State getState() {
        return state;
    }

    /**
     * @return the key of the strategy the task works on
     */
    public K getKey() {
        return getScheduleTarget().getKey();
    }

    public Behaviour getBehaviour() {
        return behaviour();
    }

    public void beforeExecute() {
    }

    public void afterExecute() {
    }

    @Override
    public void run() {
        state = State.RUNNING;
        try {
            beforeExecute();
            execute(getScheduleTarget());
        } finally {
            state = State.DONE;
            afterExecute();
        }
    }
}
