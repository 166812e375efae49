/*
 * Statement result that carries a failure for a transaction and encodes it as an ERROR typed
 * result.
 */
package com.lorbenex.polars.model;

import com.lorbenex.polars.api.proto.ErrorResultProto;
import com.lorbenex.polars.api.proto.StatementResultProto;
import com.lorbenex.polars.api.proto.StatementResultTypeProto;
import com.lorbenex.polars.report.common.base.Preconditions;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class StatementErrorResult extends StatementResult {
    private static final Logger LOGGER = LoggerFactory.getLogger(StatementErrorResult.class);
    private final Throwable exception;

    public StatementErrorResult(long transactionId, Throwable exception) {
        super(transactionId);
        // A null exception is rejected, since serialize calls toString on it.
        this.exception = Preconditions.checkNotNull(exception);
    }

    public Throwable getException() {
        return exception;
    }

    @Override
    public byte[] serialize() {
        StatementResultProto.Builder root = StatementResultProto.newBuilder();

        // Only the exception's toString text is sent, so the receiver gets the class name and
        // message but not the stack trace or the cause.
        ErrorResultProto error = ErrorResultProto.newBuilder().setMessage(exception.toString()).build();
        return root.setTransactionId(transactionId)
                .setType(StatementResultTypeProto.ERROR)
                .setStatementResult(error.toByteString())
                .build()
                .toByteArray();
    }
}
