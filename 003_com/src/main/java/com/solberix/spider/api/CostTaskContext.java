package com.solberix.spider.api;

/**
 * A task context that also tells the expected cost of the task, which picks the thread pool.
 */
public interface CostTaskContext extends TaskContext {

    Cost getCost();
}
