/*
 * Carries how many rows a DML statement changed and, optionally, the block id it touched, then
 * encodes both for the wire. serialize builds a DMLResultProto first and nests its bytes inside a
 * StatementResultProto tagged DML, so a reader decodes the outer message and then parses the
 * payload.
 */
package com.lorbenex.polars.model;

import com.lorbenex.polars.api.proto.DMLResultProto;
import com.lorbenex.polars.api.proto.StatementResultProto;
import com.lorbenex.polars.api.proto.StatementResultTypeProto;

public class DMLStatementResult extends StatementResult {

    private final int updateCount;
    /**
     * Set to -1 by the two-argument constructor, so -1 means no block id was given.
     */
    private final long blockId;

    public DMLStatementResult(long transactionId, int updateCount) {
        super(transactionId);
        this.updateCount = updateCount;
        this.blockId = -1;
    }

    public DMLStatementResult(long transactionId, int updateCount, long blockId) {
        super(transactionId);
        this.updateCount = updateCount;
        this.blockId = blockId;
    }

    public int getUpdateCount() {
        return updateCount;
    }

    public long getBlockId() {
        return blockId;
    }

    @Override
    public String toString() {
        return "DMLStatementExecutionResult{"
                + "updateCount=" + updateCount
                + ", blockid=" + blockId
                + '}';
    }

    /**
     * Two-level encoding: the inner DML message is built and turned into a ByteString before the
     * outer message is assembled. A reader must check the DML type before parsing statementResult
     * as DMLResultProto.
     */
    @Override
    public byte[] serialize() {
        DMLResultProto dml = DMLResultProto.newBuilder()
                .setBlockId(blockId)
                .setUpdateCount(updateCount)
                .build();
        return StatementResultProto.newBuilder()
                .setTransactionId(transactionId)
                .setType(StatementResultTypeProto.DML)
                .setStatementResult(dml.toByteString())
                .build()
                .toByteArray();
    }
}
