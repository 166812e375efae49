/*
 * Reports how many states the state service currently holds.
 */
package com.fr.store;

/**
 * 状态服务监控
 */
public interface ServiceMonitor {

    long getStateCount();
}
