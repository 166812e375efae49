/*
 * Replication message that carries only a transaction id and commit time and always reports
 * Operation.NOOP, whatever it is built from.
 */
package com.fr.dp.datasource.ri.reader.wal2json.message;

import com.fr.dp.datasource.ri.reader.common.Operation;

import java.time.Instant;

public class NoopMessage implements ReplicationMessage {
    private Long txId;
    private Instant commitTime;

    public NoopMessage(Long txId, Instant commitTime) {
        this.txId = txId;
        this.commitTime = commitTime;
    }

    public Long getTxId() {
        return txId;
    }

    @Override
    public Instant getCommitTime() {
        return commitTime;
    }

    @Override
    public Operation getOperation() {
        return Operation.NOOP;
    }
}
