/*
 * build wraps the "name" write option and the schema given at construction into a Write whose
 * toBatch returns a DPSparkBatchWrite.
 */
package com.fr.dp.etl.spark.io.output;

import org.apache.spark.sql.connector.write.BatchWrite;
import org.apache.spark.sql.connector.write.LogicalWriteInfo;
import org.apache.spark.sql.connector.write.SupportsTruncate;
import org.apache.spark.sql.connector.write.Write;
import org.apache.spark.sql.connector.write.WriteBuilder;
import org.apache.spark.sql.types.StructType;

/**
 * Truncation is accepted so SaveMode.Overwrite writes pass; the sender always receives the
 * whole Dataset, so there is nothing to truncate.
 */
public class DPSparkWriteBuilder implements WriteBuilder, SupportsTruncate {

    private final LogicalWriteInfo logicalWriteInfo;
    private final StructType schema;

    public DPSparkWriteBuilder(LogicalWriteInfo logicalWriteInfo, StructType schema) {
        this.logicalWriteInfo = logicalWriteInfo;
        this.schema = schema;
    }

    @Override
    public WriteBuilder truncate() {
        // Returns this same builder, so a truncating write builds exactly what a plain write
        // would.
        return this;
    }

    @Override
    public Write build() {
        return new Write() {
            @Override
            public BatchWrite toBatch() {
                // The "name" option is read from the logical write options only when toBatch is
                // called.
                return new DPSparkBatchWrite(logicalWriteInfo.options().get("name"), schema);
            }
        };
    }
}
