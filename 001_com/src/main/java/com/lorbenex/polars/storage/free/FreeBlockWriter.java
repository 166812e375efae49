/*
 * Writes blocks into a range storage: each block takes a new id from the host, every column is
 * written under that id by its own column writer, and the id with the block's checksum is then
 * recorded on the host. The constructor registers the column writers and a host release callback
 * in one closer, and raises the host's max block id to cover ids already present in the column
 * files. Instances come from the replaceable static builder through createWrite, and close runs
 * the closer once.
 */
package com.lorbenex.polars.storage.free;

import com.lorbenex.polars.core.Column;
import com.lorbenex.polars.core.vfs.VirtualFileOutput;
import com.lorbenex.polars.io.BlockOutputStream;
import com.lorbenex.polars.io.ResourceBase;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.report.common.io.Closer;
import com.lorbenex.polars.spi.data.Block;
import com.lorbenex.polars.spi.data.column.DataColumn;
import com.lorbenex.polars.spi.data.utils.BytesHolder;
import com.lorbenex.polars.spi.data.utils.IOUtils;
import com.lorbenex.polars.spi.field.FieldType;
import com.lorbenex.polars.storage.BlockStorageMeta;
import com.lorbenex.polars.storage.StorageUtils;
import com.lorbenex.polars.tools.TableIdentity;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Map;

public class FreeBlockWriter extends ResourceBase implements BlockOutputStream {

    /**
     * createWrite delegates here, so assigning another builder changes which writer type
     * createWrite returns.
     */
    protected static BlockWriterBuilder builder = FreeBlockWriter::new;

    public interface BlockWriterBuilder {
        FreeBlockWriter buildWrite(long taskId, RangeStorage host, TableIdentity table, Column[] columns, Map<BytesHolder, BlockStorageMeta> checksums, DataColumnWriter[] outputs);
    }

    private final RangeStorage host;

    private final long taskId;

    private final Map<BytesHolder, BlockStorageMeta> checksums;

    private final TableIdentity table;

    private final Closer closer = Closer.create();

    private final DataColumnWriter[] outputs;

    private final int[] columnSerials;

    private final Column[] columns;

    private boolean closedFlag = false;

    /**
     * One past the largest id any column file holds, so new ids cannot collide; file max ids 3 and
     * 7 give 8, and no writers give 0.
     */
    public static long syncMaxBlockId(DataColumnWriter[] outputs) {
        long maxId = -1L;
        for (int i = 0; i < outputs.length; ++i) {
            long fileMaxId = outputs[i].getFileMaxId();
            if (fileMaxId > maxId) {
                maxId = fileMaxId;
            }
        }
        return maxId + 1L;
    }

    protected FreeBlockWriter(long taskId, RangeStorage host, TableIdentity table, Column[] columns, Map<BytesHolder, BlockStorageMeta> checksums, DataColumnWriter[] outputs) {
        this.checksums = checksums;
        this.taskId = taskId;
        this.host = host;
        this.table = table;
        this.outputs = outputs;
        this.columns = columns;
        // Column serial positions in column order; a negative position fails the check and aborts
        // construction.
        this.columnSerials = Arrays.stream(columns).mapToInt(
                column -> {
                    Preconditions.checkArgument(column.serialPosition >= 0,
                            "Column:[%s] serial position must be greater than zero", column);
                    return column.serialPosition;
                }
        ).toArray();
        Arrays.stream(this.outputs).forEach(output -> {
            DataColumnWriter writer = closer.register(output);
        });
        // Registered after the column writers so closing the writer also releases it from the host
        // under its task id.
        closer.register(() -> host.releaseWriter(String.valueOf(taskId), this));
        long maxId = syncMaxBlockId(this.outputs);
        // Only raises the host's max id, never lowers it.
        if (maxId > this.host.getMaxBlockId()) {
            this.host.updateMaxBlockId(maxId);
        }
    }

    public static FreeBlockWriter createWrite(
            long taskId, RangeStorage host, TableIdentity snapTable,
            Column[] columns, Map<BytesHolder, BlockStorageMeta> checksums, DataColumnWriter[] outputs) {
        return builder.buildWrite(taskId, host, snapTable, columns, checksums, outputs);
    }

    protected DataColumnWriter[] getOutputs() {
        return this.outputs;
    }

    @Override
    public boolean available() {
        return !closedFlag;
    }

    public long getTaskId() {
        return this.taskId;
    }

    /**
     * Opens one output per path; if any open fails, those already opened are closed, their close
     * errors are attached as suppressed, and a RuntimeException is thrown.
     */
    private OutputStream[] create(Path[] columnFiles) {
        OutputStream[] r = new OutputStream[columnFiles.length];
        try {
            for (int i = 0; i < columnFiles.length; ++i) {
                r[i] = IOUtils.createOutput(columnFiles[i]);
            }
        } catch (IOException e) {
            RuntimeException exception = new RuntimeException(e);
            for (int i = 0; i < columnFiles.length; i++) {
                if (r[i] != null) {
                    try {
                        r[i].close();
                    } catch (IOException ex) {
                        exception.addSuppressed(ex);
                    }
                }
            }
            throw exception;
        }
        return r;
    }

    @Override
    public long write(Block block, byte[] checksum) throws IOException {
        if (!closedFlag) {
            try {
                DataColumn[] dataColumns = block.getDataColumns();
                // The id is taken and persisted before any column is written, so a failed column
                // write still uses up that id.
                long currentBlockId = host.getIncreasedMaxBlockIdAndPersist();
                // Columns are matched to writers by position, so the block must not have more
                // columns than there are writers.
                for (int i = 0; i < dataColumns.length; ++i) {
                    outputs[i].write(currentBlockId, dataColumns[i]);
                }
                BlockStorageMeta storageMeta = new BlockStorageMeta(currentBlockId, checksum);
                // Recorded only after every column is written, so the host records no id whose
                // column data is incomplete.
                host.updateAndIdIncrease(storageMeta);
                return currentBlockId;
            } catch (IOException e) {
                // IOException is rethrown unchecked to the caller.
                throw new RuntimeException(e);
            }
        } else {
            throw new IllegalStateException("the table:[" + table.name + "] block output stream is closed now");
        }
    }

    protected void write(VirtualFileOutput output, long serial, byte[] data) throws IOException {
        output.write(serial, data);
    }

    @Override
    public void close() throws IOException {
        // Idempotent: the closer runs only on the first call.
        if (!this.closedFlag) {
            this.closedFlag = true;
            this.closer.close();
        }
    }

    @Override
    public long write(Block block) {
        // Block ids must come from the host, so writes without a checksum are refused.
        throw new UnsupportedOperationException("must support consume block id");
    }

    public boolean exists(BytesHolder checksum) {
        // Checks whether a block with this checksum is already recorded in the map passed at
        // construction.
        return this.checksums.containsKey(checksum);
    }

    public int[] getColumnSerials() {
        return columnSerials;
    }

    @Override
    public FieldType[] expectTypes() {
        return Arrays.stream(columns).map(column -> column.type).toArray(FieldType[]::new);
    }

    @Override
    public boolean columnTypeMatch(FieldType[] dataTypes) {
        // Compares the declared column types with the given ones through StorageUtils.
        return StorageUtils.columnFieldTypeMatch(Arrays.stream(columns).map(v -> v.type).toArray(FieldType[]::new), dataTypes);
    }

    @Override
    public int outputId() {
        return host.meta.subIndex;
    }
}
