/*
 * Contract for shared and exclusive locks on whole snapshot tables, keyed by SnapTableIdentity.
 */
package com.lorbenex.polars.core.lock;

import com.lorbenex.polars.tools.SnapTableIdentity;

public interface SnapTableLockManager {

    boolean tryLockShare(SnapTableIdentity tableIdentity, String taskName);

    void unlockShare(SnapTableIdentity tableIdentity, String taskName);

    boolean tryLockExclusive(SnapTableIdentity tableIdentity, String taskName);

    /**
     * Unlike unlockShare, releasing the exclusive lock names only the table.
     */
    void unlockExclusive(SnapTableIdentity tableIdentity);

    boolean isShareLock(SnapTableIdentity tableIdentity);

    boolean isExclusiveLock(SnapTableIdentity tableIdentity);

    void unlockExclusiveIfExists(SnapTableIdentity tableIdentity);

    void unlockShareIfExists(SnapTableIdentity tableIdentity, String taskName);

}
