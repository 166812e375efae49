/*
 * Commit message that carries only a text summary of the committed write.
 */
package com.lorbenex.polars.spark.source.write;

import org.apache.spark.sql.connector.write.WriterCommitMessage;

public class PolarsWriterCommitMessage implements WriterCommitMessage {

    private final String message;

    public PolarsWriterCommitMessage(String message) {
        this.message = message;
    }
}
