/*
 * Contract for column-level shared and exclusive table locks, each call carrying a lock-info
 * string. It extends Closeable, so close can drop all held state, as DBTableDataLockManager does.
 */
package com.lorbenex.polars.core.lock;

import com.lorbenex.polars.core.Column;
import com.lorbenex.polars.tools.TableIdentity;

import java.io.Closeable;

/**
 * @Title: TableDataLockManager
 * @Description: 表数据的读写锁抽象接口
 */
public interface TableDataLockManager extends Closeable {

    /**
     * In DBTableDataLockManager, the try methods return false at once on a conflict rather than
     * waiting.
     */
    boolean tryLockShare(TableIdentity tableIdentity, String lockInfo, Column... columns);

    void unlockShare(TableIdentity tableIdentity, String lockInfo, Column... columns);

    boolean tryLockExclusive(TableIdentity tableIdentity, String lockInfo, Column... columns);

    void unlockExclusive(TableIdentity tableIdentity, String lockInfo, Column... columns);

    boolean isShareLock(TableIdentity tableIdentity, Column... columns);

    boolean isExclusiveLock(TableIdentity tableIdentity, Column... columns);

    void unlockExclusiveIfExists(TableIdentity tableIdentity, String lockInfo, Column... columns);

    void unlockShareIfExists(TableIdentity tableIdentity, String lockInfo, Column... columns);

}
