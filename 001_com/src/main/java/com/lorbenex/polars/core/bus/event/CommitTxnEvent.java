/*
 * Signals a transaction commit, tagged END_COMMIT_TXN, and carries the commit result for handlers.
 */
package com.lorbenex.polars.core.bus.event;

import com.lorbenex.polars.core.bus.Event;
import com.lorbenex.polars.utils.TransactionCommitResult;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 每个commit事件应该和某个txn绑定
 */
public class CommitTxnEvent extends TxnEvent {
    private static final Logger LOGGER = LoggerFactory.getLogger(CommitTxnEvent.class);

  private final TransactionCommitResult commitResult;

  /**
   * txnId fills the same TxnEvent slot that BeginTxnEvent fills with its taskId; commitResult is
   * stored as given.
   */
  public CommitTxnEvent(long txnId, Event.SourceActor sourceActor, TransactionCommitResult commitResult) {
    super(txnId, EventType.END_COMMIT_TXN, sourceActor);
    this.commitResult = commitResult;
  }

    public TransactionCommitResult getCommitResult() {
        return commitResult;
    }
}
