/*
 * Commits the transaction with the given id on a tablespace.
 */
package com.lorbenex.polars.model.commands;

import com.lorbenex.polars.api.proto.CommitStatementInfoProto;
import com.lorbenex.polars.api.proto.StatementProto;
import com.lorbenex.polars.api.proto.StatementTypeProto;
import com.lorbenex.polars.model.Statement;

public class CommitTransactionStatement extends Statement {
    private final long transactionId;

    public CommitTransactionStatement(String tableSpace, long transactionId) {
        super(tableSpace);
        this.transactionId = transactionId;
    }


    public long getTransactionId() {
        return transactionId;
    }

    @Override
    public byte[] serialize() {
        // Packs the tablespace and transaction id into a CommitStatementInfoProto, then wraps it
        // in a StatementProto tagged COMMIT so a reader can dispatch on the type.
        return StatementProto.newBuilder()
                .setType(StatementTypeProto.COMMIT)
                .setStatement(CommitStatementInfoProto.newBuilder()
                        .setTableSpace(tableSpace)
                        .setTransactionId(transactionId).build().toByteString())
                .build().toByteArray();
    }
}
