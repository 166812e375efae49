/*
 * Builds a Lock from a string key; CrossLockManagerImpl uses it for both its manager lock and its
 * per-table locks.
 */
package com.solberix.selector.api.cross.lock;

import java.util.concurrent.locks.Lock;

@FunctionalInterface
public interface CrossLockCreator {
    Lock create(String tableAlias);
}
