/*
 * Result of a DDL statement that carries only the transaction id; serialize emits a
 * StatementResultProto tagged DDL with no statementResult payload set.
 */
package com.lorbenex.polars.model;

import com.lorbenex.polars.api.proto.StatementResultProto;
import com.lorbenex.polars.api.proto.StatementResultTypeProto;

public class DDLStatementResult extends StatementResult {

    public DDLStatementResult(long transactionId) {
        super(transactionId);
    }

    @Override
    public byte[] serialize() {
        return StatementResultProto.newBuilder()
                .setTransactionId(transactionId)
                .setType(StatementResultTypeProto.DDL)
                .build()
                .toByteArray();
    }
}
