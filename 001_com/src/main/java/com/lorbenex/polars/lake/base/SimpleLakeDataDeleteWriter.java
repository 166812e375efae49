/*
 * Writes delete-only row changes to an Iceberg table. The constructor requires a DeleteWriterInfo.
 * open0 builds a task writer from the table schema and the field ids of the configured equality
 * columns. checkWriteDataOpType admits only DELETE, and commit0 hands the buffered changes to the
 * inherited commitRowDelta. Commit runs under the inherited lock after checkNotTerminate, so it
 * cannot overlap other locked work on the same writer.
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

/**
 * A simple lake delete writer.
 */
public class SimpleLakeDataDeleteWriter extends AbstractLakeBlockDataWriter {

    private static final Logger LOGGER = LoggerFactory.getLogger(SimpleLakeDataDeleteWriter.class);

    public SimpleLakeDataDeleteWriter(Table table, WriteInfo writeInfo, String writerId, TableIdentifier tableIdentifier) {
        super(table, writeInfo, writerId, tableIdentifier);
        // Checked at construction so the cast in open0 cannot fail later.
        Preconditions.checkArgument(writeInfo instanceof DeleteWriterInfo);
    }

    @Override
    public void open0() {
        DeleteWriterInfo deleteWriterInfo = (DeleteWriterInfo) writeInfo;
        // Equality column names are turned into schema field ids, the form the task writer factory
        // takes.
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
        if (!lakeWriteDataOpType.equals(LakeWriteDataOpType.DELETE)) {
            throw new IllegalArgumentException(String.format("Lake delta writer just support %s write mode. Can't support %s",
                    LakeWriteDataOpType.DELETE, lakeWriteDataOpType));
        }
    }

    @Override
    public void commit0(String checkPointTag) {
        lock.lock();
        try {
            checkNotTerminate();
            commitRowDelta(checkPointTag);
            LOGGER.info("Delete writer : {} commit success, with check point tag : {}", writerName, checkPointTag);
        } finally {
            lock.unlock();
        }
    }
}
