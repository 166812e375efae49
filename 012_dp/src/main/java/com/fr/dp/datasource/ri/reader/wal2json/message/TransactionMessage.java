/*
 * Replication message whose operation is supplied by the caller rather than derived from data,
 * holding it with the transaction id and commit time; all three fields are set only in the
 * constructor.
 */
package com.fr.dp.datasource.ri.reader.wal2json.message;

import com.fr.dp.datasource.ri.reader.common.Operation;

import java.time.Instant;

public class TransactionMessage implements ReplicationMessage {
    private Operation operation;
    private Long txId;
    private Instant commitTime;

    public TransactionMessage(Operation operation, Long txId, Instant commitTime) {
        this.operation = operation;
        this.txId = txId;
        this.commitTime = commitTime;
    }

    @Override
    public Operation getOperation() {
        return operation;
    }

    public Long getTxId() {
        return txId;
    }

    @Override
    public Instant getCommitTime() {
        return commitTime;
    }
}
