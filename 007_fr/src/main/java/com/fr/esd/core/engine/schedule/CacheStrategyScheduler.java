package com.fr.esd.core.engine.schedule;

/**
 * Runs on a timer over the strategies of a cache engine and schedules, per strategy, the update,
 * invalidation or termination it is due for.
 *
 * @param <S> the strategy type
 */
public abstract class CacheStrategyScheduler<K, V, S> implements Runnable {

    private volatile StrategyCacheEngine<K, V, S> cacheEngine;

    public StrategyCacheEngine<K, V, S> getCacheEngine() {
        return cacheEngine;
    }

    public void setCacheEngine(StrategyCacheEngine<K, V, S> cacheEngine) {
        this.cacheEngine = cacheEngine;
    }

    /**
     * One scheduling pass.
     */
    public abstract void start();

    public abstract void stop();

    public abstract void scheduleStrategies();

    public abstract void scheduleStrategy(S strategy);

    public abstract void evictStrategy(S strategy);

    /**
     * @return true when no task of the strategy is pending
     */
    public abstract boolean checkScheduling(S strategy);

    /**
     * Drops the pending task of the key; a running one finishes, but its result is not applied.
     */
    public abstract void abandon(K strategyKey);

    public abstract void abandonAll();

    public abstract SchedulerMeter getMeter();
}
