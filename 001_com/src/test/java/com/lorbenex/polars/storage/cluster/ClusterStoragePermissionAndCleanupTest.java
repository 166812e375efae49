/*
 * Drives two cluster-storage components through fixed call orders. A block cleaner is wired to a
 * proxy meta client that records the block ids passed to `dropBlock`, and a table permission
 * manager uses a role check that refuses every role. Each test asserts the state left after its
 * sequence of calls.
 */
package com.lorbenex.polars.storage.cluster;

import com.lorbenex.polars.cluster.role.SnapRoleIdentity;
import com.lorbenex.polars.core.Column;
import com.lorbenex.polars.spi.data.type.DataTypes;
import com.lorbenex.polars.tools.SnapTableIdentity;
import com.lorbenex.polars.tools.TableIdentity;
import com.lorbenex.polars.ubs.UbsFileCleaner;

import java.lang.reflect.Proxy;
import java.util.HashSet;
import java.util.Set;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * Cluster storage keeps the metadata of blocks still in use, and a rejected reader does not keep
 * holding a table.
 */
class ClusterStoragePermissionAndCleanupTest {

    @Test
    void clearKeepsTheMetadataOfBlocksMarkedAvailableAgain() throws Exception {
        // Gathers every id set handed to `dropBlock`, so the assertion sees exactly which blocks
        // the cleaner asked the meta client to drop.
        Set<Long> dropped = new HashSet<>();
        ClusterStorageMetaClient metaClient = (ClusterStorageMetaClient) Proxy.newProxyInstance(
                ClusterStorageMetaClient.class.getClassLoader(), new Class<?>[]{ClusterStorageMetaClient.class},
                (proxy, method, args) -> {
                    // Only `dropBlock` is observed, and every call on this proxy, including that
                    // one, returns null.
                    if (method.getName().equals("dropBlock")) {
                        dropped.addAll((Set<Long>) args[0]);
                    }
                    return null;
                });
        // The file cleaner proxy answers every call with null, so only the meta client's drops are
        // recorded.
        UbsFileCleaner ubsCleaner = (UbsFileCleaner) Proxy.newProxyInstance(
                UbsFileCleaner.class.getClassLoader(), new Class<?>[]{UbsFileCleaner.class}, (proxy, method, args) -> null);
        Column[] columns = {Column.column("a", DataTypes.STRING, 0)};

        ClusterBlockCleaner cleaner = new ClusterBlockCleaner(ubsCleaner, metaClient);
        // Worked order: blocks 1 and 2 are marked for cleanup, then block 2 is marked available
        // again. `clear` must then drop `{1}`, not `{1, 2}`.
        cleaner.markBlock(columns, 1L, 2L);
        cleaner.markAvailable(columns, 2L);
        cleaner.clear();

        assertEquals(Set.of(1L), dropped);
    }

    @Test
    void aReaderRejectedForAnIdInUseDoesNotKeepTheTable() {
        TableIdentity table = TableIdentity.create("ts", "t", "u1");
        SnapRoleIdentity node = SnapRoleIdentity.create("n1", 1L, "worker");
        Column[] columns = {Column.column("a", DataTypes.STRING, 0)};
        // The role predicate returns false for every role.
        TableResourcePermissionManager manager = new TableResourcePermissionManager(table, role -> false);

        // Worked order: writer `r1` is granted without conflict, then a reader under the same id
        // `r1` is refused with `IllegalArgumentException`, then the writer is released. If the
        // refused reader had been recorded, the manager would not report free at the end.
        assertFalse(manager.applyWriterPermission(node, "r1", columns).isConflict());
        assertThrows(IllegalArgumentException.class,
                () -> manager.applyReaderPermission(node, "r1", SnapTableIdentity.create(table, 1L), columns));
        manager.releaseWriter("r1");

        assertTrue(manager.isFree());
    }
}
