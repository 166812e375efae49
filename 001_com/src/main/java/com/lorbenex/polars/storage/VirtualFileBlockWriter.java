/*
 * Writes blocks of a table as one serialized byte array per column to per-column virtual file
 * outputs, with all of a block's columns under one block id taken from the host storage. The
 * constructor registers the outputs and a host release callback with a closer, and lifts the
 * host's max block id to one past the largest id already in the files. write serializes the block,
 * writes each column, then hands the id and checksum to the host's updateAndIdIncrease. close runs
 * once; after it write throws and available reports false.
 */
package com.lorbenex.polars.storage;

import com.lorbenex.polars.core.Column;
import com.lorbenex.polars.core.SnapTable;
import com.lorbenex.polars.core.vfs.VirtualFileOutput;
import com.lorbenex.polars.io.BlockOutputStream;
import com.lorbenex.polars.io.ResourceBase;
import com.lorbenex.polars.report.common.io.Closer;
import com.lorbenex.polars.spi.data.Block;
import com.lorbenex.polars.spi.data.column.DataColumn;
import com.lorbenex.polars.spi.data.column.DataColumnSerde;
import com.lorbenex.polars.spi.data.type.DataType;
import com.lorbenex.polars.spi.data.utils.BytesHolder;
import com.lorbenex.polars.spi.data.utils.IOUtils;
import com.lorbenex.polars.spi.field.FieldType;
import com.lorbenex.polars.utils.Utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Map;

public class VirtualFileBlockWriter extends ResourceBase implements BlockOutputStream {

    private final VirtualFileStorage host;
    private final long taskId;
    /**
     * Checksums of stored blocks mapped to their storage meta; exists looks blocks up here by
     * checksum.
     */
    private final Map<BytesHolder,BlockStorageMeta> checksums;

    private final SnapTable snapTable;

    private final Closer closer = Closer.create();

    private final VirtualFileOutput[] outputs;

    /**
     * Serial positions of the columns, in column order.
     */
    private final int[] columnSerials;

    private final Column[] columns;

    private boolean closedFlag = false;

    /**
     * The release callback goes into the same closer as the outputs, so one close runs both; the
     * max id is synced here, before any write takes an id.
     */
    private VirtualFileBlockWriter(long taskId,VirtualFileStorage host,SnapTable snapTable,Column[] columns,Map<BytesHolder,BlockStorageMeta> checksums,VirtualFileOutput[] outputs){
        this.checksums = checksums;
        this.taskId = taskId;
        this.host = host;
        this.snapTable = snapTable;
        this.outputs = outputs;
        this.columns = columns;
        this.columnSerials = Arrays.stream(columns).mapToInt(column -> column.serialPosition).toArray();
        Arrays.stream(this.outputs).forEach(output -> {
            VirtualFileOutput out = closer.register(output);
        });

        closer.register(() -> host.releaseWriter(this));

        long maxId = syncMaxBlockId(this.outputs);

        // The host id is only raised, never lowered, so a host that is already ahead keeps its
        // value.
        if(maxId > this.host.getMaxBlockId()){
            this.host.updateMaxBlockId(maxId);
        }

    }

    /**
     * Returns one past the largest file max id, or 0 when there are no outputs or none reports
     * above -1. Example: outputs at 3 and 5 give 6.
     */
    public static long syncMaxBlockId(VirtualFileOutput[] outputs) {
        long maxId = -1;
        for (int i = 0; i < outputs.length; i++) {
            long fileMaxId = outputs[i].getFileMaxId();
            if (fileMaxId > maxId) {
                maxId = fileMaxId;
            }
        }
        return maxId + 1;
    }


    public static VirtualFileBlockWriter createWrite(long taskId,VirtualFileStorage host,SnapTable snapTable,Column[] columns,
                                                     Map<BytesHolder,BlockStorageMeta> checksums,VirtualFileOutput[] outputs){
        return new VirtualFileBlockWriter(taskId, host, snapTable, columns, checksums, outputs);
    }


    /**
     * Serializes each column into its own array through a fresh stream, indexed in the order of
     * the block's data types.
     */
    public static byte[][] serializeBlock(Block block) throws IOException {
        DataColumn[] dataColumns = block.getDataColumns();
        DataType[] types = block.getDataTypes();
        byte[][] r = new byte[types.length][];
        for (int i = 0; i < types.length; i++) {
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            DataColumnSerde.serialize(dataColumns[i], stream);
            r[i] = stream.toByteArray();
        }

        return r;
    }


    @Override
    public boolean available() {
        return !closedFlag;
    }

    public long getTaskId(){
        return this.taskId;
    }


    /**
     * Opens one stream per path; if an open fails, the streams already opened are closed, their
     * close failures are added as suppressed, and a RuntimeException wrapping the failing
     * IOException is thrown.
     */
    private OutputStream[] create(Path[] columnFiles) {
        OutputStream[] r = new OutputStream[columnFiles.length];
        try {
            for (int i = 0; i < columnFiles.length; i++) {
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
        if(!this.closedFlag){
            try {
                byte[][] data = serializeBlock(block);

                // The block id is read from the host before writing and is the same for every
                // column output.
                long currentBlockId = this.host.getMaxBlockId();

                DataType[] types = block.getDataTypes();

                // The loop count follows the block's types, so outputs must have at least that
                // many entries, one per column in order.
                for (int i = 0; i < types.length; i++) {
                    this.outputs[i].write(currentBlockId, data[i]);
                }

                BlockStorageMeta storageMeta = new BlockStorageMeta(currentBlockId,checksum);

                // The meta is recorded only after every column write returns, so an IOException
                // stops before the host is updated.
                this.host.updateAndIdIncrease(storageMeta);

                return currentBlockId;
            } catch (IOException e) {
                // Any IOException from serializing or writing is rethrown unchecked.
                throw new RuntimeException(e);
            }
        }
        // Reached only after close.
        throw new IllegalStateException("the table:[" + this.snapTable.name + "] block output stream is closed now");

    }

    @Override
    public void close() throws IOException {
        // The flag turns a second close into a no-op, so the outputs and the release callback are
        // closed once.
        if(!this.closedFlag){
            this.closedFlag = true;
            this.closer.close();
        }
    }

    @Override
    public long write(Block block) {
        // Blocks must be written with a checksum, through the other write.
        throw new UnsupportedOperationException("must support consume block id");
    }

    public boolean exists(BytesHolder checksum){
        return this.checksums.containsKey(checksum);
    }

    public int[] getColumnSerials() {
        return columnSerials;
    }

    @Override
    public FieldType[] expectTypes() {
        return Arrays.stream(this.columns).map(column -> column.type).toArray(FieldType[]::new);
    }

    @Override
    public boolean columnTypeMatch(FieldType[] dataTypes) {
        // Compares the columns' field types with the given ones through StorageUtils.
        return StorageUtils.columnFieldTypeMatch(Arrays.stream(this.columns).map(v -> v.type).toArray(FieldType[]::new),dataTypes);
    }

    /**
     * Arrays of different lengths never match; otherwise every position must agree on data type,
     * compress type, layout type and index type, and two empty arrays match.
     */
    private boolean columnFieldTypeMatch(FieldType[] fieldTypes,FieldType[] expectTypes){
        if(fieldTypes.length != expectTypes.length){
            return false;
        }

        boolean ret = false;

        for (int i = 0; i < fieldTypes.length; i++) {
            ret = Utils.dataTypeMatch(fieldTypes[i].getDataType(), expectTypes[i].getDataType())
                    && fieldTypes[i].getCompressType().equals(expectTypes[i].getCompressType())
                    && fieldTypes[i].getDataLayoutType().equals(expectTypes[i].getDataLayoutType())
                    && fieldTypes[i].getDataIndexType().equals(expectTypes[i].getDataIndexType());

            if(!ret){
                return false;
            }
        }
        return true;
    }
}
