package com.solberix.spider.api;

/**
 * Work that checks, at points of its choosing, whether its context was interrupted, and stops by
 * throwing if so.
 */
public interface InterruptibleOperator<T> {

    void checkInterrupted(T context);
}
