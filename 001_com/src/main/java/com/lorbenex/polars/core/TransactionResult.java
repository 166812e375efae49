/*
 * Holds the outcome of a begin, commit or rollback for one transaction id, with an optional table
 * commit result and exception, and serializes itself as a TRANSACTION-typed statement result.
 */
package com.lorbenex.polars.core;

import com.lorbenex.polars.api.proto.StatementResultProto;
import com.lorbenex.polars.api.proto.StatementResultTypeProto;
import com.lorbenex.polars.api.proto.TransactionResultProto;
import com.lorbenex.polars.model.StatementResult;
import com.lorbenex.polars.utils.TableCommitResult;

import java.util.Optional;

public class TransactionResult extends StatementResult {

    private final OutcomeType outcome;

    /**
     * Null when the outcome carried no error; getException wraps it in an Optional and
     * hasException tests it against null.
     */
    private final XDBInternalException exception;

    /**
     * Null when the object is built through the two-argument constructor.
     */
    private final TableCommitResult tableResult;

    public TransactionResult(long transactionId, OutcomeType outcome, TableCommitResult tableResult) {
        this(transactionId, outcome, tableResult, null);
    }

    public TransactionResult(long transactionId, OutcomeType outcome) {
        this(transactionId, outcome, null, null);
    }

    public TransactionResult(long transactionId, OutcomeType outcome, TableCommitResult tableResult, XDBInternalException e) {
        super(transactionId);
        this.outcome = outcome;
        this.exception = e;
        this.tableResult = tableResult;
    }

    public TableCommitResult getTableResult() {
        return tableResult;
    }

    public Optional<XDBInternalException> getException() {
        return Optional.ofNullable(exception);
    }

    public boolean hasException() {
        return exception != null;
    }

    public long getTransactionId() {
        return transactionId;
    }

    public OutcomeType getOutcome() {
        return outcome;
    }

    @Override
    public String toString() {
        return "TransactionResult{" +
                "transactionId=" + transactionId +
                ", outcome=" + outcome +
                '}';
    }

    @Override
    public byte[] serialize() {
        // Only the outcome is written, as its enum ordinal; tableResult and exception are not part
        // of the bytes.
        TransactionResultProto transactionResult = TransactionResultProto.newBuilder()
                .setOutComeType(outcome.ordinal())
                .build();
        StatementResultProto statementResultProto = StatementResultProto.newBuilder()
                .setTransactionId(transactionId)
                .setType(StatementResultTypeProto.TRANSACTION)
                .setStatementResult(transactionResult.toByteString())
                .build();
        return statementResultProto.toByteArray();
    }

    /**
     * The ordinals are the serialized values, BEGIN 0, COMMIT 1, ROLLBACK 2, so reordering or
     * inserting constants changes what stored results mean.
     */
    public enum OutcomeType {
        BEGIN, COMMIT, ROLLBACK
    }
}
