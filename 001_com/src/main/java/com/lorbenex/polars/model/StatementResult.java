/*
 * Base for statement outcomes tagged with a transaction id. Decoding of any result is delegated to
 * StatementEncodingUtils, and each subclass must supply its own encoding.
 */
package com.lorbenex.polars.model;

import com.lorbenex.polars.model.utils.StatementEncodingUtils;
import com.lorbenex.polars.protobuf.InvalidProtocolBufferException;

public abstract class StatementResult {
    public final long transactionId;

    public StatementResult(long transactionId) {
        this.transactionId = transactionId;
    }

    public static StatementResult deserialize(byte[] data) {
        try {
            return StatementEncodingUtils.deserializeStatementResult(data);
        } catch (InvalidProtocolBufferException e) {
            // Decode failures are rethrown unchecked with the original cause.
            throw new RuntimeException("StatementResult deserialized failed", e);
        }
    }

    public byte[] serialize() {
        throw new UnsupportedOperationException(getClass().getName() + "can't be serialized");
    }
}
