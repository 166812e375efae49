package com.solberix.spider.api;

/**
 * Expected cost of a task; long tasks run on their own pool so short ones are not held up.
 */
public enum Cost {
    SHORT,
    LONG
}
