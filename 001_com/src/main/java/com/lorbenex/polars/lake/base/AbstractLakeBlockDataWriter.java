/*
 * Writes the rows of blocks through a task writer and commits the resulting files to an Iceberg
 * table as one snapshot, with a state machine tracking the lifecycle from INIT. open runs the
 * subclass open0 and moves the state to RUNNING. write turns each block into per-row views tagged
 * with a row type derived from the op type, and hands them to the writer. commit runs the subclass
 * commit0, moves to COMMIT and converts the captured snapshot event into commit info; the
 * commitAppend and commitRowDelta helpers finish the writer, record writeResult and icebergEvent,
 * and publish metrics. One lock serializes writes, commit and rollback.
 */
package com.lorbenex.polars.lake.base;

import com.lorbenex.polars.base.StateMachine;
import com.lorbenex.polars.core.bus.event.lake.IcebergCommitInfoKeyName;
import com.lorbenex.polars.core.bus.event.lake.LakeType;
import com.lorbenex.polars.core.bus.event.lake.LakeWriterCommitInfo;
import com.lorbenex.polars.lake.PolarsDataLakeMetricIterm;
import com.lorbenex.polars.lake.data.RowType;
import com.lorbenex.polars.lake.data.row.PolarsRowDataWithRowType;
import com.lorbenex.polars.lake.data.row.SimpleBlockRowData;
import com.lorbenex.polars.metric.MetricsSystem;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.report.common.collect.ImmutableList;
import com.lorbenex.polars.report.common.util.concurrent.MoreExecutors;
import com.lorbenex.polars.schema.table.TableIdentifier;
import com.lorbenex.polars.spi.data.Block;
import com.lorbenex.polars.spi.data.WriteFileFormat;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;
import java.util.stream.Collectors;

import org.apache.iceberg.AppendFiles;
import org.apache.iceberg.DataFile;
import org.apache.iceberg.DeleteFile;
import org.apache.iceberg.FileFormat;
import org.apache.iceberg.RowDelta;
import org.apache.iceberg.Schema;
import org.apache.iceberg.Table;
import org.apache.iceberg.TableProperties;
import org.apache.iceberg.events.CreateSnapshotEvent;
import com.lorbenex.polars.lake.base.writer.TaskWriter;
import org.apache.iceberg.io.WriteResult;
import org.apache.iceberg.types.Types;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class AbstractLakeBlockDataWriter implements LakeBlockDataWriter {
    private static final Logger LOGGER = LoggerFactory.getLogger(AbstractLakeBlockDataWriter.class);

    /**
     * Shared by both write methods, commit and rollback, so rows never enter the writer while it
     * is being completed or aborted; being reentrant, code already holding it can lock again.
     */
    protected final Lock lock = new ReentrantLock();
    protected final long createTimestamp;
    protected int attemptId = 0;
    protected final String writerName;
    protected final WriteInfo writeInfo;
    /**
     * This class never assigns the writer, so it must be set before write, commit, rollback or
     * getRetainedSize, which use it without a null check; clean is the only method here that
     * checks for null.
     */
    protected TaskWriter<PolarsRowDataWithRowType> writer;
    protected final Table table;
    private final TableIdentifier tableIdentifier;
    /**
     * Starts at INIT, with COMMIT and ROLL_BACK passed as the end states that checkNotTerminate
     * tests through isTerminated; the direct executor runs any state-change work on the calling
     * thread.
     */
    private final StateMachine<WriterState> stateStateMachine;
    /**
     * Stays null until a commit captures a snapshot event; getCommitInfo returns it wrapped in an
     * Optional.
     */
    private LakeWriterCommitInfo lakeWriterCommitInfo;
    /**
     * Set by commitAppend or commitRowDelta from the completed writer; byteSize throws while it is
     * still null.
     */
    protected WriteResult writeResult;
    /**
     * Snapshot event from the last Iceberg commit made by the helpers; commit converts it into
     * lakeWriterCommitInfo.
     */
    protected CreateSnapshotEvent icebergEvent;

    public AbstractLakeBlockDataWriter(Table table, WriteInfo writeInfo, String writerName, TableIdentifier tableIdentifier) {
        this.createTimestamp = System.currentTimeMillis();
        this.writerName = writerName;
        this.table = table;
        this.writeInfo = writeInfo;
        this.tableIdentifier = tableIdentifier;
        this.stateStateMachine = new StateMachine<>(writerName, MoreExecutors.directExecutor(), WriterState.INIT, ImmutableList.of(WriterState.COMMIT, WriterState.ROLL_BACK));
    }

    @Override
    public void open() {
        open0();
        // open0 runs first, so if it throws the state stays INIT; the compare-and-set only moves
        // INIT to RUNNING, so a second open call runs open0 again but leaves the state as it is.
        stateStateMachine.compareAndSet(WriterState.INIT, WriterState.RUNNING);
    }

    abstract void open0();

    @Override
    public synchronized void write(Block block, LakeWriteDataOpType lakeWriteDataOpType) throws IOException {
        // The op type is validated before the lock is taken, so a rejected type never touches the
        // writer.
        checkWriteDataOpType(lakeWriteDataOpType);
        //multi thread lock safe working
        lock.lock();
        try {
            // Rows are produced lazily as one view per row index, rather than being built into a
            // list first.
            Iterator<PolarsRowDataWithRowType> polarsRowDataIterator = block2RowDataIterator(block, lakeWriteDataOpType);
            while (polarsRowDataIterator.hasNext()) {
                writer.write(polarsRowDataIterator.next());
            }
        } finally {
            lock.unlock();
        }
    }

    abstract void checkWriteDataOpType(LakeWriteDataOpType lakeWriteDataOpType);

    @Override
    public void write(PolarsRowDataWithRowType row) throws IOException {
        lock.lock();
        try {
            writer.write(row);
        } finally {
            lock.unlock();
        }
    }

    @Override
    public void commit() {
        // Passes "-1" as the checkpoint id, which the commit helpers write into the snapshot
        // summary.
        commit("-1");
    }

    @Override
    public void commit(String checkpointId) {
        lock.lock();
        try {
            // Only a RUNNING writer can commit: INIT (never opened), COMMIT and ROLL_BACK all fail
            // here before commit0 runs.
            Preconditions.checkArgument(stateStateMachine.get().equals(WriterState.RUNNING), "This lake data writer status must RUNNING, but is :%S  name: ", stateStateMachine.get(), writerName);
            // commit0 runs before the state change, so if it throws the writer stays RUNNING and
            // rollback can still abort its files.
            commit0(checkpointId);
            stateStateMachine.compareAndSet(WriterState.RUNNING, WriterState.COMMIT);
            // icebergEvent is set only by commitAppend or commitRowDelta; a commit0 that uses
            // neither leaves no commit info, and that case is logged.
            if (icebergEvent != null) {
                lakeWriterCommitInfo = transform(icebergEvent);
            } else {
                LOGGER.warn("Lake writer commit info miss");
            }
        } finally {
            lock.unlock();
        }
    }

    @Override
    public Optional<LakeWriterCommitInfo> getCommitInfo() {
        return Optional.ofNullable(lakeWriterCommitInfo);
    }

    public abstract void commit0(String checkpointId);


    @Override
    public void rollback() {
        lock.lock();
        try {
            // There is nothing to undo for a writer that was never opened or was already rolled
            // back, and a committed writer cannot be rolled back.
            if (stateStateMachine.get().equals(WriterState.ROLL_BACK) ||
                    stateStateMachine.get().equals(WriterState.INIT)) {
                return;
            } else if (stateStateMachine.get().equals(WriterState.COMMIT)) {
                throw new IllegalStateException("This lake data writer : " + writerName + " has been committed");
            }
            try {
                //rollback,delete files
                long start = System.currentTimeMillis();
                // The cost is timed around abort alone and recorded together with a rollback
                // count.
                writer.abort();
                MetricsSystem.histogram(PolarsDataLakeMetricIterm.ROLLBACK_COST_HISTOGRAM.getMetricName()).update(System.currentTimeMillis() - start);
                MetricsSystem.meter(PolarsDataLakeMetricIterm.ROLLBACK_METER.getMetricName()).mark();
                LOGGER.info("Lake data writer : {} rollback success, write files deleted", writerName);
            } catch (IOException e) {
                LOGGER.error("Lake data writer : " + writerName + " rollback failed, write files can't delete", e);
                //do nothing, clean will try again
            } finally {
                // Runs whether or not abort succeeded, so a failed abort still ends in ROLL_BACK
                // and a later rollback returns early.
                stateStateMachine.compareAndSet(WriterState.RUNNING, WriterState.ROLL_BACK);
            }
        } finally {
            lock.unlock();
        }
    }

    @Override
    public void clean() throws IOException {
        // Unlike rollback, clean takes no lock, checks no state and may run before any writer
        // exists, which is why it checks for null.
        if (writer != null) {
            writer.abort();
        }
    }

    @Override
    public WriterState getWriterState() {
        return stateStateMachine.get();
    }

    @Override
    public void flush() {
        throw new UnsupportedOperationException();
    }

    @Override
    public long byteSize() {
        long res = 0;
        // The size is only known after a commit helper has stored the completed files; for
        // example, data files of 100 and 200 bytes plus a 50-byte delete file give 350.
        if (writeResult != null) {
            //简单统计大小即可
            for (DataFile dataFile : writeResult.dataFiles()) {
                res += dataFile.fileSizeInBytes();
            }
            for (DeleteFile deleteFile : writeResult.deleteFiles()) {
                res += deleteFile.fileSizeInBytes();
            }
            return res;
        } else {
            throw new IllegalStateException("This lake data writer : " + writerName + " has not been commited, can't get file bytes size");
        }
    }

    @Override
    public long createTimestamp() {
        return createTimestamp;
    }

    @Override
    public WriteInfo getWriteInfo() {
        return writeInfo;
    }

    /**
     * Completes the writer, then commits its data files as added rows and its delete files as
     * deletes in one Iceberg row delta, tags the snapshot with the checkpoint, and records the
     * commit event and metrics.
     */
    protected void commitRowDelta(String checkPointTag) {
        long start = System.currentTimeMillis();
        WriteResult complete = null;
        try {
            // An IOException from completing the writer is rethrown unchecked, so commit sees the
            // failure and the state stays RUNNING.
            complete = writer.complete();
        } catch (IOException e) {
            LOGGER.error(e.getMessage(), e);
            throw new IllegalStateException(e);
        }
        // Stored before the Iceberg commit, so byteSize works even if the commit below throws.
        writeResult = complete;
        RowDelta rowDelta = table.newRowDelta();
        long insertRowSize = 0;
        long insertByteSize = 0;
        long deleteSignRowSize = 0;
        for (DataFile dataFile : complete.dataFiles()) {
            rowDelta.addRows(dataFile);
            insertRowSize += dataFile.recordCount();
            insertByteSize += dataFile.fileSizeInBytes();
        }
        for (DeleteFile deleteFile : complete.deleteFiles()) {
            rowDelta.addDeletes(deleteFile);
            // Counts the records held in delete files, which feed the delete-sign metric.
            deleteSignRowSize += deleteFile.recordCount();
        }
        // The checkpoint id goes into the snapshot summary under this key, so each snapshot
        // carries the checkpoint it was committed for.
        rowDelta.set("polars.max-committed-checkpoint-id", checkPointTag);
        rowDelta.commit();
        // The update event is read after the commit, and the cast expects it to be a
        // snapshot-creation event.
        icebergEvent = (CreateSnapshotEvent) rowDelta.updateEvent();
        MetricsSystem.histogram(PolarsDataLakeMetricIterm.COMMIT_COST_HISTOGRAM.getMetricName()).update(System.currentTimeMillis() - start);
        MetricsSystem.meter(PolarsDataLakeMetricIterm.COMMIT_METER.getMetricName()).mark();
        // The committed-files count adds data files and delete files together.
        MetricsSystem.meter(PolarsDataLakeMetricIterm.COMMIT_FILES_METER.getMetricName()).mark(complete.dataFiles().length + complete.deleteFiles().length);
        MetricsSystem.meter(PolarsDataLakeMetricIterm.INSERT_ROWS_METER.getMetricName()).mark(insertRowSize);
        MetricsSystem.meter(PolarsDataLakeMetricIterm.INSERT_BYTES_METER.getMetricName()).mark(insertByteSize);
        MetricsSystem.meter(PolarsDataLakeMetricIterm.DELETE_SIGN_ROWS_METER.getMetricName()).mark(deleteSignRowSize);
    }

    /**
     * Append-only variant: only data files are added, so delete files in the write result are not
     * committed and no delete metric is marked.
     */
    protected void commitAppend(String checkPointTag) {
        long start = System.currentTimeMillis();
        WriteResult complete = null;
        try {
            complete = writer.complete();
        } catch (IOException e) {
            LOGGER.error(e.getMessage(), e);
            throw new IllegalStateException(e);
        }
        writeResult = complete;
        AppendFiles appendFiles = table.newAppend();
        long rowSize = 0;
        long byteSize = 0;
        for (DataFile dataFile : complete.dataFiles()) {
            appendFiles.appendFile(dataFile);
            rowSize += dataFile.recordCount();
            byteSize += dataFile.fileSizeInBytes();
        }
        appendFiles.set("polars.max-committed-checkpoint-id", checkPointTag);
        appendFiles.commit();
        icebergEvent = (CreateSnapshotEvent) appendFiles.updateEvent();
        MetricsSystem.histogram(PolarsDataLakeMetricIterm.COMMIT_COST_HISTOGRAM.getMetricName()).update(System.currentTimeMillis() - start);
        MetricsSystem.meter(PolarsDataLakeMetricIterm.COMMIT_METER.getMetricName()).mark();
        MetricsSystem.meter(PolarsDataLakeMetricIterm.COMMIT_FILES_METER.getMetricName()).mark(complete.dataFiles().length);
        MetricsSystem.meter(PolarsDataLakeMetricIterm.INSERT_ROWS_METER.getMetricName()).mark(rowSize);
        MetricsSystem.meter(PolarsDataLakeMetricIterm.INSERT_BYTES_METER.getMetricName()).mark(byteSize);
    }


    /**
     * 此方法给定一个Block，LakeWriteDataOpType类型，获取一个Iterator
     */
    private Iterator<PolarsRowDataWithRowType> block2RowDataIterator(Block block, LakeWriteDataOpType lakeWriteDataOpType) {
        // The op type is mapped to a row type once, so every row of the block shares it.
        RowType finalRowType = transLakeWriteDataOpType(lakeWriteDataOpType);
        return new Iterator<PolarsRowDataWithRowType>() {
            private int index = 0;

            @Override
            public boolean hasNext() {
                // The row count is read from the block on each call, and the index runs from 0 up
                // to, but not including, that count.
                return index < block.getRowSize();
            }

            @Override
            public PolarsRowDataWithRowType next() {
                // Post-increment means the first call yields row 0 and the second yields row 1.
                return new SimpleBlockRowData(block, index++, finalRowType);
            }
        };
    }

    /**
     * Maps column names to Iceberg field ids in the given order; for example, names [id, ts] with
     * field ids 1 and 3 give [1, 3], and a duplicate name gives a duplicate id. An unknown name
     * fails with the table's top-level column names in the message.
     */
    protected List<Integer> transName2Id(List<String> names) {
        ArrayList<Integer> equalityFiledIds = new ArrayList<>();
        Schema schema = table.schema();
        names.forEach((name) -> {
            Types.NestedField field = schema.findField(name);
            if (field == null) {
                List<String> tableColumns = schema.columns().stream().map(Types.NestedField::name).collect(Collectors.toList());
                throw new IllegalArgumentException(String.format("Can't find table field name : %s, in table : %s   table column names:%s", name, table.name(), tableColumns));
            }
            equalityFiledIds.add(field.fieldId());
        });
        return equalityFiledIds;
    }

    protected void checkNotTerminate() {
        // Once the writer is committed or rolled back, any further work on it is refused.
        if (stateStateMachine.isTerminated()) {
            throw new IllegalStateException(String.format("This lake data writer : %s has finished, task state : %s", writerName, stateStateMachine.get()));
        }
    }

    private RowType transLakeWriteDataOpType(LakeWriteDataOpType lakeWriteDataOpType) {
        // APPEND, DELETE and UPSERT map to INSERT, DELETE and UPSERT; any other value reaches the
        // throw below, and a null op type makes the switch throw NullPointerException.
        switch (lakeWriteDataOpType) {
            case APPEND:
                return RowType.INSERT;
            case DELETE:
                return RowType.DELETE;
            case UPSERT:
                return RowType.UPSERT;
        }
        throw new UnsupportedOperationException("Can't support write mode : " + writeInfo);
    }

    protected long getWriteFileTargetSize() {
        // A missing property passes null to parseLong, which throws NumberFormatException, so both
        // missing and non-numeric values fall back to Iceberg's default target size.
        String size = table.properties().get(TableProperties.WRITE_TARGET_FILE_SIZE_BYTES);
        long targetSize = 0;
        try {
            targetSize = Long.parseLong(size);
        } catch (NumberFormatException e) {
            targetSize = TableProperties.WRITE_TARGET_FILE_SIZE_BYTES_DEFAULT;
        }
        return targetSize;
    }

    protected FileFormat transWriterFileFormat(WriteFileFormat writeFileFormat) {
        // Only Parquet and Avro are mapped; any other format throws.
        switch (writeFileFormat) {
            case PARQUET:
                return FileFormat.PARQUET;
            case AVRO:
                return FileFormat.AVRO;
            default:
                throw new UnsupportedOperationException();
        }
    }

    @Override
    public long getRetainedSize() {
        // Delegates to the writer, so open0 must have set one first.
        return writer.getRetainedSize();
    }

    private LakeWriterCommitInfo transform(CreateSnapshotEvent event) {
        // Starts from a copy of the snapshot summary, then adds the operation and sequence number
        // under their key names, overwriting any summary entries that share those keys.
        Map<String, String> otherInfo = new HashMap<>(event.summary());
        otherInfo.put(IcebergCommitInfoKeyName.OPERATION.getName(), event.operation());
        otherInfo.put(IcebergCommitInfoKeyName.SEQUENCE_NUMBER.getName(), String.valueOf(event.sequenceNumber()));
        // The timestamp is the time of conversion, not of the snapshot, and the snapshot id is
        // kept as a string.
        return new LakeWriterCommitInfo(tableIdentifier, LakeType.ICEBERG, System.currentTimeMillis(), String.valueOf(event.snapshotId()), otherInfo);
    }
}
