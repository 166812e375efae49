/*
 * Holds one process-wide CrossLockManagerImpl whose locks come from FineLockFactory's getLock,
 * handed out by getSingleton.
 */
package com.solberix.selector.api.cross.lock;

import com.solberix.api.sql.temporary.CrossLockManager;
import com.solberix.lock.FineLockFactory;

public class CrossLockFactory {

    /**
     * Built during class initialization, so the manager exists before any caller asks for it.
     */
    private static final CrossLockManager crossLockManager = new CrossLockManagerImpl(FineLockFactory.INSTANCE::getLock);

    public static CrossLockManager getSingleton() {
        return crossLockManager;
    }

}
