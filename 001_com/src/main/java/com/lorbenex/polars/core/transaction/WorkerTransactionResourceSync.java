/*
 * Drops worker-side transaction table resources whose ids no longer appear in the id set the
 * supplier returns. sync snapshots the manager's ids, fetches the current set, and collects every
 * snapshot id missing from it. Those ids go to the manager's removal method as a long array.
 */
package com.lorbenex.polars.core.transaction;

import com.lorbenex.polars.core.sys.SyncSysTask;

import it.unimi.dsi.fastutil.longs.LongArrayList;
import it.unimi.dsi.fastutil.longs.LongList;
import it.unimi.dsi.fastutil.longs.LongOpenHashSet;

import java.util.Set;
import java.util.function.Supplier;

/**
 * Sync the transaction resources with the master node. Transactions no longer alive in the master node
 *  are removed from the worker.
 */
public class WorkerTransactionResourceSync implements SyncSysTask {

    private final WorkerTractionTableResourceManager workerTractionTableResourceManager;

    private final Supplier<LongOpenHashSet> idsSupplier;


    public WorkerTransactionResourceSync(WorkerTractionTableResourceManager workerTractionTableResourceManager,
                                         Supplier<LongOpenHashSet> idsSupplier) {
        this.workerTractionTableResourceManager = workerTractionTableResourceManager;
        this.idsSupplier = idsSupplier;
    }

    @Override
    public void sync() {
        // A copy of the ids is taken, so ids added after this point wait for the next sync.
        Set<Long> allTransactionId = workerTractionTableResourceManager.getAllTransactionId();
        LongOpenHashSet masterTxnId = idsSupplier.get();

        LongList disabledTxnIds = new LongArrayList();
        for (Long workerTxnId : allTransactionId) {
            // For example, worker ids {1,2,3} against the set {2,3,4} remove only 1. Id 4 is
            // ignored because only worker ids are checked.
            if (!masterTxnId.contains(workerTxnId.longValue())) {
                disabledTxnIds.add(workerTxnId.longValue());
            }
        }

        workerTractionTableResourceManager.renovateTractionResource(disabledTxnIds.toArray(new long[0]));
    }

}
