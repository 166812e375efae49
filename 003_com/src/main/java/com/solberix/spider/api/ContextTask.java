package com.solberix.spider.api;

/**
 * A unit of work that runs within a task context.
 */
public interface ContextTask {

    TaskContext getTaskContext();
}
