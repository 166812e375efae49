/*
 * Base statement bound to a required, non-null table space. Subclasses may override the
 * transaction auto-create flag, context validation and serialization. Decoding of any statement
 * goes through StatementEncodingUtils.
 */
package com.lorbenex.polars.model;

import com.lorbenex.polars.model.utils.StatementEncodingUtils;
import com.lorbenex.polars.protobuf.InvalidProtocolBufferException;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.utils.Wrapper;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Statement implements Wrapper {
    private static final Logger LOGGER = LoggerFactory.getLogger(Statement.class);
    protected final String tableSpace;

    public Statement(String tableSpace) {
        this.tableSpace = Preconditions.checkNotNull(tableSpace);
    }

    public static Statement deserialize(byte[] bytes) {
        try {
            return StatementEncodingUtils.deserializeStatement(bytes);
        } catch (InvalidProtocolBufferException e) {
            // Protocol buffer decode failures become unchecked exceptions that keep the original
            // cause.
            throw new RuntimeException("Statement deserialize failed", e);
        }
    }

    public String getTableSpace() {
        return tableSpace;
    }

    /**
     * Defaults to false; the storage and table-aware statement subclasses return true.
     */
    public boolean supportsTransactionAutoCreate() {
        return false;
    }

    public void validateContext(StatementContext context) throws StatementExecutionException {

    }

    /**
     * Throws unless a subclass overrides it, and the message names the concrete class.
     */
    public byte[] serialize() {
        throw new UnsupportedOperationException(this.getClass().getSimpleName() + " can't serialize");
    }
}
