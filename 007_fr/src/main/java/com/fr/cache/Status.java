/*
 * States of cache management: not started, running, shut down.
 */
package com.fr.cache;

/**
 * 缓存管理的状态
 */
public enum Status {
    STATUS_UNINITIALISED,
    STATUS_ALIVE,
    STATUS_SHUTDOWN
}
