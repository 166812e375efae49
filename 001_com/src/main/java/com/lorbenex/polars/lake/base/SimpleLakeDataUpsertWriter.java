/*
 * Writes UPSERT row changes, keyed by equality fields, to an Iceberg table. The constructor
 * requires an UpsertWriteInfo. open0 resolves its equality column names to field ids and builds
 * the task writer. checkWriteDataOpType admits only UPSERT, and commit0 publishes the buffered
 * changes through the inherited commitRowDelta under the inherited lock.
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

public class SimpleLakeDataUpsertWriter extends AbstractLakeBlockDataWriter {

    private static final Logger LOGGER = LoggerFactory.getLogger(SimpleLakeDataUpsertWriter.class);

    public SimpleLakeDataUpsertWriter(Table table, WriteInfo writeInfo, String writerId,
                                      TableIdentifier tableIdentifier) {
        super(table, writeInfo, writerId, tableIdentifier);
        // Enforced at construction so the cast in open0 is always valid.
        Preconditions.checkArgument(writeInfo instanceof UpsertWriteInfo);
    }

    @Override
    public void open0() {
        UpsertWriteInfo upsertWriteInfo = (UpsertWriteInfo) writeInfo;
        // Column names become schema field ids, the form the task writer factory takes.
        List<Integer> equalityFiledIds = transName2Id(upsertWriteInfo.getEqualityFieldNames());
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
        // APPEND and DELETE are rejected here too, unlike in the delta writer.
        if (!lakeWriteDataOpType.equals(LakeWriteDataOpType.UPSERT)) {
            throw new IllegalArgumentException(String.format("Lake upsert writer just support %s write mode. Can't support %s",
                    LakeWriteDataOpType.UPSERT, lakeWriteDataOpType));
        }
    }

    @Override
    public void commit0(String checkPointTag) {
        lock.lock();
        try {
            // Termination is checked inside the lock, before any commit work.
            checkNotTerminate();
            commitRowDelta(checkPointTag);
            LOGGER.info("Upsert writer : {} commit success, with check point tag : {}", writerName, checkPointTag);
        } finally {
            lock.unlock();
        }
    }
}
