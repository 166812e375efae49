package com.fr.dp.etl.spark.io.output;

import org.apache.spark.sql.connector.write.WriterCommitMessage;

/**
 * Carries nothing: the rows were already handed to the sender.
 */
public class DPSparkWriterCommitMessage implements WriterCommitMessage {

    private static final long serialVersionUID = 1L;
}
