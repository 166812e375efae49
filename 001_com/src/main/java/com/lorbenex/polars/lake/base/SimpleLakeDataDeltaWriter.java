/*
 * Writes mixed row changes to an Iceberg table and accepts APPEND, DELETE and UPSERT operations in
 * one writer. The constructor requires a DeltaWriteInfo. open0 builds the task writer from the
 * table schema, target file size, file format and equality field ids. commit0 publishes the
 * buffered changes through the inherited commitRowDelta while holding the inherited lock.
 */
package com.lorbenex.polars.lake.base;

import com.lorbenex.polars.lake.base.writer.PolarsTaskWriterFactory;
import com.lorbenex.polars.lake.data.DataTypeConvertor;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.schema.table.TableIdentifier;

import java.util.List;

import org.apache.iceberg.Table;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SimpleLakeDataDeltaWriter extends AbstractLakeBlockDataWriter {

    private static final Logger LOGGER = LoggerFactory.getLogger(SimpleLakeDataDeltaWriter.class);

    public SimpleLakeDataDeltaWriter(Table table, WriteInfo writeInfo, String writerId, TableIdentifier tableIdentifier) {
        super(table, writeInfo, writerId, tableIdentifier);
        // Checked here so the cast in open0 cannot fail.
        Preconditions.checkArgument(writeInfo instanceof DeltaWriteInfo);
    }

    @Override
    public void open0() {
        DeltaWriteInfo deleteWriterInfo = (DeltaWriteInfo) writeInfo;
        // Names are converted to schema field ids, the form the factory takes.
        List<Integer> equalityFiledIds = transName2Id(deleteWriterInfo.getEqualityFieldNames());
        writer = PolarsTaskWriterFactory.create(
                table,
                DataTypeConvertor.convertIcebergSchema2DataTypes(table.schema()),
                getWriteFileTargetSize(),
                transWriterFileFormat(writeInfo.getWriteFileFormat()),
                equalityFiledIds,
                writerName.hashCode(),
                attemptId
        );
    }

    @Override
    void checkWriteDataOpType(LakeWriteDataOpType lakeWriteDataOpType) {
        // There are three separate equals checks. Any other operation type throws
        // IllegalArgumentException naming the three accepted ones.
        if (!lakeWriteDataOpType.equals(LakeWriteDataOpType.APPEND)
                && !lakeWriteDataOpType.equals(LakeWriteDataOpType.DELETE)
                && !lakeWriteDataOpType.equals(LakeWriteDataOpType.UPSERT)) {
            throw new IllegalArgumentException(String.format("Lake delta writer just support %s or %s or %s write mode. Can't support %s",
                    LakeWriteDataOpType.APPEND, LakeWriteDataOpType.DELETE, LakeWriteDataOpType.UPSERT, lakeWriteDataOpType));
        }
    }

    @Override
    public void commit0(String checkPointTag) {
        lock.lock();
        try {
            // The termination check sits inside the lock, before any commit work starts.
            checkNotTerminate();
            commitRowDelta(checkPointTag);
            LOGGER.info("Delete writer : {} commit success, with check point tag : {}", writerName, checkPointTag);
        } finally {
            lock.unlock();
        }
    }


}
