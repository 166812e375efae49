/*
 * Implemented by components that can purge states whose time has passed.
 */
package com.fr.store;

/**
 * 处理过期状态
 */
public interface StateProcessor {

    void removeExpireState();
}
