package com.fr.esd.core.engine.schedule;

/**
 * Figures of the cache strategy scheduler: tasks made and finished per minute, how late updates
 * start, and how many tasks are pending.
 */
public interface SchedulerMeter {

    void recordTaskCreation(long now, Behaviour behaviour);

    void recordTaskCompletion(long now, Behaviour behaviour);

    /**
     * @param delay how long after its planned time the task started, in milliseconds
     */
    void recordTaskDelay(String queryId, long delay, Behaviour behaviour);

    /**
     * @return tasks of the behaviour made in the last minute
     */
    long getCreationTPM(Behaviour behaviour);

    /**
     * @return tasks of the behaviour finished in the last minute
     */
    long getCompletionTPM(Behaviour behaviour);

    /**
     * @return the average delay of the tasks of the behaviour in the last minute, in milliseconds
     */
    long getAverageDelay(Behaviour behaviour);

    /**
     * @return tasks of the behaviour waiting or running
     */
    long getSchedulingTaskCount(Behaviour behaviour);
}
