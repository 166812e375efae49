package com.lorbenex.polars.core.lock;

import com.lorbenex.polars.core.Column;
import com.lorbenex.polars.spi.data.type.DataTypes;
import com.lorbenex.polars.tools.TableIdentity;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * The default table data lock manager: an exclusive lock taken on a column list releases fully
 * with the same list.
 */
class DBTableDataLockManagerTest {

    @Test
    void exclusiveLockWithRepeatedColumnReleases() {
        DBTableDataLockManager manager = new DBTableDataLockManager();
        TableIdentity table = TableIdentity.create("ts", "t");
        Column a = Column.column("a", DataTypes.STRING, 0);
        Column b = Column.column("b", DataTypes.STRING, 1);
        assertTrue(manager.tryLockExclusive(table, "task", a, a, b));
        manager.unlockExclusive(table, "task", a, a, b);
        assertFalse(manager.isExclusiveLock(table, b));
        assertTrue(manager.tryLockExclusive(table, "task", a, b));
    }
}
