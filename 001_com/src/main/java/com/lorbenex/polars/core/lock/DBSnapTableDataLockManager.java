/*
 * Implements SnapTableLockManager by passing every call straight to a SimpleResourceLockManager
 * keyed by SnapTableIdentity, adding no logic of its own. Whole snapshot tables are locked in
 * shared or exclusive mode, with no column detail. The task name is passed along only where the
 * interface carries it.
 */
package com.lorbenex.polars.core.lock;

import com.lorbenex.polars.tools.SnapTableIdentity;
import com.lorbenex.polars.tools.resource.ResourceLockManager;
import com.lorbenex.polars.tools.resource.SimpleResourceLockManager;

public class DBSnapTableDataLockManager implements SnapTableLockManager {

    /**
     * Created per instance, so lock state is shared only among callers of the same
     * DBSnapTableDataLockManager. Two instances keep separate locks.
     */
    private final ResourceLockManager<SnapTableIdentity> lockManager = new SimpleResourceLockManager<>();

    @Override
    public boolean tryLockShare(SnapTableIdentity tableIdentity, String taskName) {
        return lockManager.tryLockShare(tableIdentity, taskName);
    }

    @Override
    public void unlockShare(SnapTableIdentity tableIdentity, String taskName) {
        lockManager.unlockShare(tableIdentity, taskName);
    }

    @Override
    public boolean tryLockExclusive(SnapTableIdentity tableIdentity, String taskName) {
        return lockManager.tryLockExclusive(tableIdentity, taskName);
    }

    @Override
    public void unlockExclusive(SnapTableIdentity tableIdentity) {
        lockManager.unlockExclusive(tableIdentity);
    }

    @Override
    public boolean isShareLock(SnapTableIdentity tableIdentity) {
        return lockManager.isShareLock(tableIdentity);
    }

    @Override
    public boolean isExclusiveLock(SnapTableIdentity tableIdentity) {
        return lockManager.isExclusiveLock(tableIdentity);
    }

    @Override
    public void unlockExclusiveIfExists(SnapTableIdentity tableIdentity) {
        lockManager.unlockExclusiveIfExists(tableIdentity);
    }

    @Override
    public void unlockShareIfExists(SnapTableIdentity tableIdentity, String taskName) {
        lockManager.unlockShareIfExists(tableIdentity, taskName);
    }

}
