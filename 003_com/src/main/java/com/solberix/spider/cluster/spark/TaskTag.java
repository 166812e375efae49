package com.solberix.spider.cluster.spark;

/**
 * Kind of work a thread submits to spark; it decides the scheduling priority of the thread.
 */
public enum TaskTag {
    /**
     * Interactive queries.
     */
    Query
}
