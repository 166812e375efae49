/*
 * Creates a new DPSparkDataWriter for each write task. Partition and task ids are ignored, so
 * every task looks up the same sender by name and sends its rows through it.
 */
package com.fr.dp.etl.spark.io.output;

import org.apache.spark.sql.catalyst.InternalRow;
import org.apache.spark.sql.connector.write.DataWriter;
import org.apache.spark.sql.connector.write.DataWriterFactory;
import org.apache.spark.sql.types.StructType;

public class DPSparkDataWriterFactory implements DataWriterFactory {

    private static final long serialVersionUID = 1L;

    private final String name;
    private final StructType schema;

    public DPSparkDataWriterFactory(String name, StructType schema) {
        this.name = name;
        this.schema = schema;
    }

    @Override
    public DataWriter<InternalRow> createWriter(int partitionId, long taskId) {
        return new DPSparkDataWriter(name, schema);
    }
}
