/*
 * Replaces the files found by a table scan with newly written files in one Iceberg overwrite
 * commit. open0 builds a task writer with no equality fields, and only APPEND operations are
 * accepted. commit0 completes that writer, deletes every data file the LakeTableScan returned and
 * adds every file the writer produced. It then commits with validation chosen by the isolation
 * level in OverwriteWriteInfo. When the scan has a snapshot id, conflict checks start from it, so
 * changes committed after the scan can make the commit fail. The resulting snapshot event is kept
 * in icebergEvent.
 */
package com.lorbenex.polars.lake.base;

import com.lorbenex.polars.lake.base.writer.PolarsTaskWriterFactory;
import com.lorbenex.polars.lake.data.DataTypeConvertor;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.schema.table.TableIdentifier;

import java.io.IOException;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

import org.apache.iceberg.ContentScanTask;
import org.apache.iceberg.DataFile;
import org.apache.iceberg.OverwriteFiles;
import org.apache.iceberg.Table;
import org.apache.iceberg.events.CreateSnapshotEvent;
import org.apache.iceberg.io.WriteResult;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SimpleLakeDataOverwriteWriter extends AbstractLakeBlockDataWriter {

    private static final Logger LOGGER = LoggerFactory.getLogger(SimpleLakeDataOverwriteWriter.class);

    /**
     * Supplies both the files to replace and the snapshot that conflict validation starts from.
     */
    private final LakeTableScan lakeTableScan;

    public SimpleLakeDataOverwriteWriter(Table table, WriteInfo writeInfo, LakeTableScan scan, String writerId, TableIdentifier tableIdentifier) {
        super(table, writeInfo, writerId, tableIdentifier);
        Preconditions.checkArgument(writeInfo instanceof OverwriteWriteInfo);
        this.lakeTableScan = scan;
    }

    @Override
    public void open0() {
        writer = PolarsTaskWriterFactory.create(
                table,
                DataTypeConvertor.convertIcebergSchema2DataTypes(table.schema()),
                getWriteFileTargetSize(),
                transWriterFileFormat(writeInfo.getWriteFileFormat()),
                Collections.emptyList(),
                writerName.hashCode(),
                attemptId
        );
    }

    @Override
    void checkWriteDataOpType(LakeWriteDataOpType lakeWriteDataOpType) {
        if (!lakeWriteDataOpType.equals(LakeWriteDataOpType.APPEND)) {
            throw new IllegalArgumentException(String.format("Lake overwrite writer just support %s write mode. Can't support %s",
                    LakeWriteDataOpType.APPEND, lakeWriteDataOpType));
        }
    }

    @Override
    public void commit0(String checkPointTag) {
        lock.lock();
        try {
            checkNotTerminate();
            try {
                // complete() yields the files written so far. An IOException is logged and
                // rethrown as IllegalStateException before anything is committed to the table.
                writeResult = writer.complete();
            } catch (IOException e) {
                LOGGER.error(e.getMessage(), e);
                throw new IllegalStateException(e);
            }
            OverwriteWriteInfo overwriteWriteInfo = (OverwriteWriteInfo) writeInfo;
            OverwriteFiles overwriteFiles = table.newOverwrite();
            // Deletes and adds are staged on one OverwriteFiles, so they land as a single
            // snapshot. For example, 4 scanned files go out and 2 written files come in at once.
            List<DataFile> overwrittenFiles = overwrittenFiles();
            int numOverwrittenFiles = overwrittenFiles.size();
            overwrittenFiles.forEach(overwriteFiles::deleteFile);
            int numAddedFiles = writeResult.dataFiles().length;
            Arrays.stream(writeResult.dataFiles()).forEach(overwriteFiles::addFile);
            switch (overwriteWriteInfo.getIsolationLevel()) {
                case SNAPSHOT:
                    overwriteCommitWithSnapshotLevel(overwriteFiles, numOverwrittenFiles, numAddedFiles, checkPointTag);
                    break;
                case SERIALIZABLE:
                    overwriteCommitWithSerializableLevel(overwriteFiles, numOverwrittenFiles, numAddedFiles, checkPointTag);
                    break;
                // Any other isolation level throws before commit, so nothing is published.
                default:
                    throw new UnsupportedOperationException();
            }
            // This is read after commit, when the update event describes the new snapshot.
            icebergEvent = (CreateSnapshotEvent) overwriteFiles.updateEvent();
        } finally {
            lock.unlock();
        }
    }

    /**
     * Serializable level rejects both conflicting deletes and conflicting data added since the
     * scan snapshot.
     */
    private void overwriteCommitWithSerializableLevel(OverwriteFiles overwriteFiles, int numOverwrittenFiles, int numberForAdd, String checkPointId) {
        Optional<Long> snapshotId = lakeTableScan.getSnapshotId();
        snapshotId.ifPresent(overwriteFiles::validateFromSnapshot);
        overwriteFiles.validateNoConflictingDeletes();
        overwriteFiles.validateNoConflictingData();
        overwriteFiles.commit();
        LOGGER.info("Overwrite writer : {} commit success, with check point tag : {}, " +
                "overwritten files number : {}, add files number : {}", writerName, checkPointId, numOverwrittenFiles, numberForAdd);
    }

    /**
     * Snapshot level checks only conflicting deletes, so concurrently added data does not block
     * the commit.
     */
    private void overwriteCommitWithSnapshotLevel(OverwriteFiles overwriteFiles, int numOverwrittenFiles, int numberForAdd, String checkPointId) {
        Optional<Long> snapshotId = lakeTableScan.getSnapshotId();
        snapshotId.ifPresent(overwriteFiles::validateFromSnapshot);
        overwriteFiles.validateNoConflictingDeletes();
        overwriteFiles.commit();
        LOGGER.info("Overwrite writer : {} commit success, with check point tag : {}, " +
                "overwritten files number : {}, add files number : {}", writerName, checkPointId, numOverwrittenFiles, numberForAdd);
    }


    private List<DataFile> overwrittenFiles() {
        return lakeTableScan.files().stream()
                .map(ContentScanTask::file)
                .collect(Collectors.toList());
    }

    public LakeTableScan getLakeTableScan() {
        return lakeTableScan;
    }
}
