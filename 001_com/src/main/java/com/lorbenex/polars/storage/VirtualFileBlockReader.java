/*
 * Reads stored blocks of a table's selected columns, one block id at a time, from per-column chunk
 * inputs, and keeps deserialized columns in a shared static column store so later reads of the
 * same table, column and block skip the input. open must run first, because it fills the serials,
 * types, names and the two reusable byte buffers that nextBlock and deserializeColumns use.
 * nextBlock walks the block id array in order, builds a Block from the columns and records its
 * index, which getCurrentBlockId and getCurrentBlock then report. close ends the read event and
 * closes every registered input.
 */
package com.lorbenex.polars.storage;

import com.lorbenex.polars.block.operator.tools.XDBFileNotFindException;
import com.lorbenex.polars.core.Column;
import com.lorbenex.polars.core.SnapTable;
import com.lorbenex.polars.core.bus.Events;
import com.lorbenex.polars.core.vfs.ChunkInput;
import com.lorbenex.polars.execution.ResourcePlate;
import com.lorbenex.polars.io.BlockInputStream;
import com.lorbenex.polars.io.Context;
import com.lorbenex.polars.io.ResourceBase;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.report.common.io.Closer;
import com.lorbenex.polars.space.DataColumnStore;
import com.lorbenex.polars.spi.data.Block;
import com.lorbenex.polars.spi.data.BlockMeta;
import com.lorbenex.polars.spi.data.SimpleBlock;
import com.lorbenex.polars.spi.data.column.DataColumn;
import com.lorbenex.polars.spi.data.column.DataColumnCreator;
import com.lorbenex.polars.spi.data.column.DataColumnSerde;
import com.lorbenex.polars.spi.field.FieldType;
import com.lorbenex.polars.tools.Reference;
import com.lorbenex.polars.utils.Constants;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.Optional;
import java.util.function.Function;
import java.util.function.Supplier;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 虚拟块读取
 */
public class VirtualFileBlockReader extends ResourceBase implements BlockInputStream {
    private static final Logger LOGGER = LoggerFactory.getLogger(VirtualFileBlockReader.class);
    /**
     * Static, so every reader shares it; entries are keyed by table uuid, column serial position
     * and block id.
     */
    private static final DataColumnStore dataColumnStore = ResourcePlate.INSTANCE.getDataColumnStore();
    private final long taskId;
    private final long[] blockIds;
    private final Column[] columns;
    private final Closer closer = Closer.create();
    private final ChunkInput[] inputs;
    private final SnapTable table;
    private final Function<Long,BlockStorageMeta> blockMetaProvider;
    private Block current;
    /**
     * Index of the next block id to read; it only moves forward.
     */
    private int blockIdPointer = 0;
    /**
     * Index of the block held in current, or -1 when none is held, either before the first
     * nextBlock or after the ids run out.
     */
    private int currentBlockIdPointer = -1;
    private int[] columnSerials;
    private FieldType[] fieldTypes;
    private Reference<ByteBuffer> inputSlice;
    private Reference<ByteBuffer> resultSlice;
    private String[] names;

    /**
     * columns and inputs are matched by position, and so are the serials built from them, so
     * inputs[i] must serve columns[i]; every input is registered with the closer here, so close
     * closes them even if open never runs.
     */
    private VirtualFileBlockReader(long taskId,SnapTable table, long[] blockIds, Column[] columns, ChunkInput[] inputs,Function<Long,BlockStorageMeta> blockMetaProvider) {
        Preconditions.checkArgument(columns.length > 0, "不支持空column读取");

        this.table = table;
        this.columns = columns;
        this.blockIds = blockIds;
        this.inputs = inputs;
        this.taskId = taskId;
        this.blockMetaProvider = blockMetaProvider;
        Arrays.stream(this.inputs).forEach(input -> {
            ChunkInput t = closer.register(input);
        });

    }


    public static VirtualFileBlockReader createReader(long taskId, SnapTable table, long[] blockIds, Column[] columns, ChunkInput[] inputs,Function<Long,BlockStorageMeta> blockMetaProvider) {
        return new VirtualFileBlockReader(taskId, table, blockIds, columns, inputs,blockMetaProvider);
    }

    private int[] getColumnSerials(Column[] columns) {
        return Arrays.stream(columns).mapToInt(c -> c.serialPosition).toArray();
    }

    /**
     * Fills dataColumns[i] for each serial. It takes the cached column when the store has one;
     * otherwise it reads the block from inputs[i], deserializes it and caches the result, so a
     * second reader of the same block gets the stored object. Example: for serials {2,5} where
     * only serial 2 is cached, only inputs[1] is read.
     */
    public void deserializeColumns(
            long blockId,
            int[] columnSerials,
            DataColumn[] dataColumns,
            Reference<ByteBuffer> readDataHolder,
            Reference<ByteBuffer> columnDataHolder) throws IOException {
        for (int i = 0; i < columnSerials.length; i++) {
            Optional<DataColumn> optionalDataColumn = dataColumnStore.get(this.table.uuid, columnSerials[i], blockId);
            if (optionalDataColumn.isPresent()) {
                dataColumns[i] = optionalDataColumn.get();
            } else {
                // The same two holders are passed for every column and block instead of new
                // buffers per read.
                Optional<ByteBuffer> optionalData = inputs[i].read(blockId, readDataHolder, columnDataHolder);
                // An empty result is an error, never a skipped column; the message names the path
                // when the input has one, else the chunk ids it holds.
                if (!optionalData.isPresent()) {
                    if(inputs[i].getCurrentPath().isPresent()){
                        throw new IllegalStateException("read column :" + columns[i].name + " chunk:" + blockId + " data is empty,path:" + inputs[i].getCurrentPath().get());
                    }
                    throw new IllegalStateException("The column :[" + columns[i].name + "] data path is null."
                            + "This virtual file contain chunks:" + Arrays.toString(inputs[i].getChunkIds())
                            + ",but the target chunk id is:" + blockId);
                }

                ByteBuffer data = optionalData.get();
                // Only the bytes from 0 up to limit are taken, so stale bytes past the limit in a
                // reused backing array are ignored; array() needs a heap-backed buffer.
                ByteArrayInputStream stream = new ByteArrayInputStream(data.array(), 0, data.limit());
                //反序列化
                dataColumns[i] = DataColumnSerde.deserialize(stream);
                dataColumnStore.store(this.table.uuid, columnSerials[i], blockId, dataColumns[i]);
            }
        }
    }

    @Override
    public void open(Context context) {
        this.columnSerials = getColumnSerials(columns);
        this.fieldTypes = getFieldTypes();
        this.names = getNames();
        // Both buffers start at BLOCK_ROW_SIZE * 8 bytes and are reused for every read of this
        // reader.
        this.inputSlice = new Reference<>(ByteBuffer.wrap(new byte[Constants.BLOCK_ROW_SIZE * 8]));
        this.resultSlice = new Reference<>(ByteBuffer.wrap(new byte[Constants.BLOCK_ROW_SIZE * 8]));
        Events.startReadTableEvent(taskId, table.tablespace, table.name, table.uuid, table.version, columns);
    }


    private DataColumn[] create() {
        DataColumn[] dataColumns = new DataColumn[columns.length];
        for (int i = 0; i < dataColumns.length; i++) {
            dataColumns[i] = DataColumnCreator.create(columns[i].type);
        }
        return dataColumns;
    }

    private FieldType[] getFieldTypes() {
        FieldType[] dataTypes = new FieldType[columns.length];
        for (int i = 0; i < columns.length; i++) {
            dataTypes[i] = columns[i].type;
        }
        return dataTypes;
    }

    private String[] getNames() {
        String[] names = new String[columns.length];
        for (int i = 0; i < columns.length; i++) {
            names[i] = columns[i].name;
        }
        return names;
    }

    @Override
    public boolean nextBlock(Context context) {
        // A stop request returns before the pointers move, so a later call resumes at the same
        // block.
        if (context.shouldStop()) {
            return false;
        }
        // skip is asked about each id before reading it; as written it returns false for every id,
        // so every id is read in order.
        while (this.blockIdPointer < this.blockIds.length && skip(this.blockIds[this.blockIdPointer])) {
            this.blockIdPointer++;
        }

        if (this.blockIdPointer < this.blockIds.length) {
            long blockId = this.blockIds[this.blockIdPointer];
            // A fresh column array per block, so a Block handed out earlier keeps its own columns.
            DataColumn[] dataColumns = new DataColumn[this.columns.length];
            try {
                this.deserializeColumns(blockId, this.columnSerials, dataColumns, this.inputSlice, this.resultSlice);
            } catch (IOException e) {
                LOGGER.error("Read table:[{}] got error", this.table.name, e);
                // IO failures are logged with the table name and rethrown unchecked as
                // XDBFileNotFindException.
                throw new XDBFileNotFindException(e);
            }
            this.current = SimpleBlock.create(this.fieldTypes, this.names, dataColumns);
            // Example: with ids {7, 9} the first call reads 7 and leaves currentBlockIdPointer 0
            // and blockIdPointer 1; the second reads 9; the third finds 2 >= 2 and returns false.
            this.currentBlockIdPointer = this.blockIdPointer;
            this.blockIdPointer++;
            return true;
        }
        // When the ids run out the current block is cleared, so both getters report empty.
        this.currentBlockIdPointer = -1;
        this.current = null;
        return false;
    }

    /**
     * A true result makes nextBlock pass over the id without reading it.
     */
    public boolean skip(long blockId){
        //暂不考虑数据范围过滤
        BlockStorageMeta storageMeta = this.blockMetaProvider.apply(blockId);
        return false;
    }

    @Override
    public Optional<Long> getCurrentBlockId() {
        if (this.currentBlockIdPointer != -1) {
            return Optional.of(this.blockIds[this.currentBlockIdPointer]);
        }
        return Optional.empty();
    }

    @Override
    public Supplier<Optional<Block>> getCurrentBlock(Context context) {
        // The supplier reads current when it is called, not when it is made, so one obtained
        // before nextBlock sees the block that nextBlock loads.
        return () -> Optional.ofNullable(this.current);
    }

    @Override
    public Optional<BlockMeta> getBlockMeta() {
        return Optional.empty();
    }

    @Override
    public void close() throws IOException {
        // The end event fires before the inputs are closed.
        Events.endReadTableEvent(taskId, table.tablespace, table.name, table.uuid, table.version);
        closer.close();
    }
}
