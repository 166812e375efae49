/*
 * Wraps a LakeBlockDataWriter for one appender of a table transaction. Appends are passed to the
 * data writer while written cells are counted, and commits are passed on and then announced to the
 * registered event consumers. Rollback leaves a data writer that has already committed untouched
 * and only cleans it. The retained size is cached and asked of the data writer again only after an
 * append.
 */
package com.lorbenex.polars.lake.base;

import com.lorbenex.polars.core.bus.Event;
import com.lorbenex.polars.core.bus.event.lake.LakeWriterCommitEvent;
import com.lorbenex.polars.core.bus.event.lake.LakeWriterCommitInfo;
import com.lorbenex.polars.core.bus.event.lake.LakeWriterEvent;
import com.lorbenex.polars.schema.table.TableIdentifier;
import com.lorbenex.polars.spi.data.Block;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.Consumer;

import org.apache.iceberg.Snapshot;
import org.apache.iceberg.Table;
import org.apache.iceberg.io.WriteResult;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SimpleLakeBlockWriter implements LakeBlockWriter {
    private static final Logger LOGGER = LoggerFactory.getLogger(SimpleLakeBlockWriter.class);

    /**
     * On each commit every consumer receives its own LakeWriterCommitEvent, in registration order.
     */
    private final List<Consumer<LakeWriterEvent>> lakeEventConsumers = new ArrayList<>();

    private final Table table;
    private final TableTransaction tableTransaction;
    protected final String appenderId;
    private final String connectionId;

    private final LakeBlockDataWriter lakeBlockDataWriter;
    private final TableIdentifier tableIdentifier;

    protected WriteResult writeResult;
    protected int attemptId = 0;

    /**
     * Running total of rows times columns over all appended blocks, read through
     * getWriteAllCellNumber.
     */
    private final AtomicLong cellNumber = new AtomicLong(0L);

    private AtomicLong lastRetainedSize = new AtomicLong(0L);

    /**
     * Starts true so the first getRetainedSize asks the data writer; append sets it both before
     * and after writing, so a size read during a write is recomputed on the next call.
     */
    private volatile boolean shouldReCalRetainedSize = true;


    public SimpleLakeBlockWriter(Table table, TableTransaction tableTransaction, String appenderId, String connectionId, TableIdentifier tableIdentifier, LakeBlockDataWriter lakeBlockDataWriter) {
        this.table = table;
        this.tableTransaction = tableTransaction;
        this.appenderId = appenderId;
        this.connectionId = connectionId;
        this.lakeBlockDataWriter = lakeBlockDataWriter;
        this.tableIdentifier = tableIdentifier;
    }

    @Override
    public void open() {
        this.lakeBlockDataWriter.open();
    }

    @Override
    public void commit(String checkPointTag) {
        lakeBlockDataWriter.commit(checkPointTag);
        // Commit info is read after the data writer has committed; when it is absent, the events
        // carry null.
        Optional<LakeWriterCommitInfo> commitInfo = lakeBlockDataWriter.getCommitInfo();
        for (Consumer<LakeWriterEvent> consumer : lakeEventConsumers) {
            consumer.accept(new LakeWriterCommitEvent(tableTransaction.transactionId(), getWriterId(), tableIdentifier, commitInfo.orElse(null), Event.SourceActor.LAKE_SPACE));
        }
    }

    @Override
    public String getWriterId() {
        return this.appenderId;
    }

    @Override
    public Optional<String> getLatestCheckPointTag() {
        // The checkpoint tag is read from the current snapshot's summary; a table with no
        // snapshot, no summary or no such key gives empty.
        Snapshot snapshot = table.currentSnapshot();
        if (snapshot != null && snapshot.summary() != null) {
            String checkPointId = snapshot.summary().get("polars.max-committed-checkpoint-id");
            if (checkPointId != null) {
                return Optional.of(checkPointId);
            }
        }
        return Optional.empty();
    }

    @Override
    public void addLakeWriterEventConsumer(Consumer<LakeWriterEvent> consumer) {
        lakeEventConsumers.add(consumer);
    }

    @Override
    public TableTransaction getTxn() {
        return this.tableTransaction;
    }

    @Override
    public synchronized void append(Block block, LakeWriteDataOpType lakeWriteDataOpType) throws IOException {
        shouldReCalRetainedSize = true;
        this.lakeBlockDataWriter.write(block, lakeWriteDataOpType);
        shouldReCalRetainedSize = true;
        // Casting to long before multiplying keeps large counts exact, e.g. 100,000 rows × 30,000
        // columns = 3,000,000,000 cells; cells are counted only after write returns normally.
        cellNumber.addAndGet((long) block.getRowSize() * block.getColumnSize());
    }

    @Override
    public long getWriteAllCellNumber() {
        return this.cellNumber.get();
    }

    @Override
    public void rollback() {
        /* 避免commit的数据被回滚：
           若writer已完成commit，只进行clean操作，而不进行rollback
         */
        if (this.lakeBlockDataWriter.getWriterState() == WriterState.COMMIT) {
            try {
                // A clean failure is only logged, so rollback does not throw in the committed
                // case.
                this.lakeBlockDataWriter.clean();
            } catch (IOException e) {
                LOGGER.error("LakeBlockWriter clean failed, id : {}", this.appenderId);
            }
        } else {
            this.lakeBlockDataWriter.rollback();
        }
    }

    @Override
    public void flush() {
        this.lakeBlockDataWriter.flush();
    }

    @Override
    public long byteSize() {
        return this.lakeBlockDataWriter.byteSize();
    }

    @Override
    public long createTimestamp() {
        return this.lakeBlockDataWriter.createTimestamp();
    }

    @Override
    public String connectionId() {
        return this.connectionId;
    }

    @Override
    public WriteInfo getWriteInfo() {
        return this.lakeBlockDataWriter.getWriteInfo();
    }

    public LakeBlockDataWriter getLakeBlockDataWriter() {
        return this.lakeBlockDataWriter;
    }

    @Override
    public long getRetainedSize() {
        // The cached value is reused until an append sets the flag again; the flag is cleared
        // before the size is read, so an append that races with this call forces another
        // recompute.
        if (this.shouldReCalRetainedSize) {
            this.shouldReCalRetainedSize = false;
            this.lastRetainedSize.set(this.lakeBlockDataWriter.getRetainedSize());
            return this.lastRetainedSize.get();
        } else {
            return this.lastRetainedSize.get();
        }
    }
}
