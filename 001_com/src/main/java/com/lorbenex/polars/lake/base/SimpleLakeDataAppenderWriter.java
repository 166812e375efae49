/*
 * Append-only data writer for an Iceberg table: it requires an AppendWriteInfo, rejects every
 * write op other than APPEND, builds its task writer from the table schema converted to polars
 * data types, and commits while holding the base class lock.
 */
package com.lorbenex.polars.lake.base;

import com.lorbenex.polars.lake.base.writer.PolarsTaskWriterFactory;
import com.lorbenex.polars.lake.data.DataTypeConvertor;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.schema.table.TableIdentifier;

import java.util.Collections;

import org.apache.iceberg.Table;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SimpleLakeDataAppenderWriter extends AbstractLakeBlockDataWriter {
    private static final Logger LOGGER = LoggerFactory.getLogger(SimpleLakeDataAppenderWriter.class);

    public SimpleLakeDataAppenderWriter(Table table, WriteInfo writeInfo, String writerName, TableIdentifier tableIdentifier) {
        super(table, writeInfo, writerName, tableIdentifier);
        // Any other WriteInfo type makes construction fail through checkArgument.
        Preconditions.checkArgument(writeInfo instanceof AppendWriteInfo);
    }

    @Override
    public void open0() {
        // The writer name's hash and the current attemptId go to the factory, so writers with the
        // same name and attempt pass the same values.
        this.writer = PolarsTaskWriterFactory.create(this.table, DataTypeConvertor.convertIcebergSchema2DataTypes(this.table.schema()), this.getWriteFileTargetSize(), this.transWriterFileFormat(this.writeInfo.getWriteFileFormat()), Collections.emptyList(), this.writerName.hashCode(), this.attemptId);
    }

    @Override
    void checkWriteDataOpType(LakeWriteDataOpType lakeWriteDataOpType) {
        if (!lakeWriteDataOpType.equals(LakeWriteDataOpType.APPEND)) {
            throw new IllegalArgumentException(String.format("Lake appender writer just support %s write mode. Can't support %s", LakeWriteDataOpType.APPEND, lakeWriteDataOpType));
        }
    }

    @Override
    public void commit0(String checkPointTag) {
        // The terminate check and commitAppend run under one lock, so no other holder of that lock
        // can run between them.
        lock.lock();
        try {
            checkNotTerminate();
            commitAppend(checkPointTag);
            LOGGER.info("Append writer : {} commit success, with check point tag : {}", this.writer, checkPointTag);
        } finally {
            lock.unlock();
        }
    }
}
