package com.fr.collections.api;

/**
 * 同时持有一组锁
 */
public interface FineMultiLock extends FineLock {
}
