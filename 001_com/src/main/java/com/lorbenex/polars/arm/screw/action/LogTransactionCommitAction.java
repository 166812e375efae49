/*
 * Commit-event action that records each committed transaction's id as a string in a shared
 * in-memory pool and passes the event through unchanged.
 */
package com.lorbenex.polars.arm.screw.action;

import com.lorbenex.polars.arm.ArmCenter;
import com.lorbenex.polars.arm.screw.ScrewEntity;
import com.lorbenex.polars.arm.screw.ScrewPipeline;
import com.lorbenex.polars.core.bus.event.CommitTxnEvent;

public class LogTransactionCommitAction extends ScrewActionBase<CommitTxnEvent> {

    public static LogPool LOG_POOL = new LogPool.MemLogPool();

    public LogTransactionCommitAction(ScrewEntity screwEntity, ScrewPipeline screwPipeline, ArmCenter armCenter) {
        super(CommitTxnEvent.class, screwEntity, screwPipeline, armCenter);
    }

    @Override
    public void uninstall0() {
        // The pool is static, so uninstalling any one instance also erases the entries written by
        // every other instance.
        LOG_POOL.clear();
    }

    @Override
    public CommitTxnEvent exec(CommitTxnEvent txnEvent) {
        LOG_POOL.accept(String.valueOf(txnEvent.getTxnId()));
        return txnEvent;
    }
}
