package com.fr.esd.core.engine.config;

/**
 * Settings of the cache strategy scheduler: its pool sizes and when it counts as choked.
 */
public interface SchedulerConfigProvider {

    /**
     * @return how long a choked state may last before something is done, in milliseconds
     */
    long getHarshDurationToleranceMillis();

    /**
     * @return how many update tasks may be created per completed one (per minute) before the
     * scheduler counts as choked
     */
    float getHarshTPMTaskCountRate();

    /**
     * @return the average update delay the scheduler tolerates, in milliseconds
     */
    long getTaskAverageDelayToleranceMillis();

    int updatePoolSize();

    int terminatePoolSize();

    int invalidatePoolSize();
}
