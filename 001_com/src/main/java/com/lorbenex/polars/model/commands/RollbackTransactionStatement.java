/*
 * Carries a tablespace and a transaction id to roll back. serialize() wraps them in a
 * RollbackStatementInfoProto embedded as bytes inside a StatementProto tagged ROLLBACK.
 */
package com.lorbenex.polars.model.commands;

import com.lorbenex.polars.api.proto.RollbackStatementInfoProto;
import com.lorbenex.polars.api.proto.StatementProto;
import com.lorbenex.polars.api.proto.StatementTypeProto;
import com.lorbenex.polars.model.Statement;

public class RollbackTransactionStatement extends Statement {
    private final long transactionId;

    public RollbackTransactionStatement(String tableSpace, long transactionId) {
        super(tableSpace);
        this.transactionId = transactionId;
    }

    public long getTransactionId() {
        return transactionId;
    }

    @Override
    public byte[] serialize() {
        // The tablespace is repeated inside the payload so a receiver can route the rollback
        // without any other context.
        return StatementProto.newBuilder()
                .setType(StatementTypeProto.ROLLBACK)
                .setStatement(RollbackStatementInfoProto.newBuilder()
                        .setTableSpace(tableSpace)
                        .setTransactionId(transactionId)
                        .build()
                        .toByteString())
                .build()
                .toByteArray();
    }

}
