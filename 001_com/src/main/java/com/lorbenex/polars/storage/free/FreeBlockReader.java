/*
 * Walks the aligned rows of a BlockIdSquare and builds one Block per row from the requested
 * columns. For each column it looks up the row's block id and first tries the process-wide
 * DataColumnStore cache, keyed by table uuid, column serial position and block id. On a miss it
 * reads the column through the matching DataColumnReader and stores the result in the cache. open
 * must run before nextBlock: it computes serials, row count, types and names, allocates two
 * buffers shared by every reader, and raises the start-read event. close raises the end event and
 * closes all readers. Subclasses can change which rows are read by overriding skip, and how a row
 * is read by overriding init.
 */
package com.lorbenex.polars.storage.free;

import com.lorbenex.polars.block.operator.tools.XDBFileNotFindException;
import com.lorbenex.polars.core.BlockIdSquare;
import com.lorbenex.polars.core.Column;
import com.lorbenex.polars.core.bus.Events;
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
import com.lorbenex.polars.spi.field.FieldType;
import com.lorbenex.polars.storage.BlockStorageMeta;
import com.lorbenex.polars.tools.Reference;
import com.lorbenex.polars.tools.SnapTableIdentity;
import com.lorbenex.polars.utils.Constants;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.Optional;
import java.util.function.Function;
import java.util.function.Supplier;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FreeBlockReader extends ResourceBase implements BlockInputStream {

    /**
     * Static, so the cache is shared by every FreeBlockReader instance.
     */
    protected static final DataColumnStore dataColumnStore = ResourcePlate.INSTANCE.getDataColumnStore();
    private static final Logger LOGGER = LoggerFactory.getLogger(FreeBlockReader.class);
    protected final long taskId;
    protected final BlockIdSquare blockIds;
    protected final Column[] columns;
    protected final Closer closer = Closer.create();
    protected final DataColumnReader[] inputs;
    protected final SnapTableIdentity table;
    protected final Function<Long, BlockStorageMeta> blockMetaProvider;
    /**
     * Aligned by index with columns and inputs: columnIndex[i] selects the block id vector that
     * columns[i] is read from.
     */
    protected final int[] columnIndex;
    protected Block current;
    /**
     * blockIdPointer is the next row to try; currentBlockIdPointer is the row behind current, or
     * -1 when there is none.
     */
    protected int blockIdPointer = 0;
    protected int currentBlockIdPointer = -1;
    protected int[] columnSerials;
    protected int columnBlockLength;
    protected FieldType[] dataTypes;
    protected Reference<ByteBuffer> readHolder;
    protected Reference<ByteBuffer> columnDataHolder;
    protected String names[];
    protected ColumnDataDeserializer dataDeserializer;

    protected FreeBlockReader(long taskId, SnapTableIdentity table, BlockIdSquare blockIds, Column[] columns, int[] columnIndex, DataColumnReader[] inputs, Function<Long, BlockStorageMeta> blockMetaProvider) {
        Preconditions.checkArgument(columns.length > 0, "不支持空column读取");
        this.table = table;
        this.columns = columns;
        this.blockIds = blockIds;
        this.inputs = inputs;
        this.taskId = taskId;
        this.columnIndex = columnIndex;
        this.blockMetaProvider = blockMetaProvider;
        // Registering every input means close also closes each DataColumnReader, and through it
        // each ChunkInput.
        Arrays.stream(this.inputs).forEach(input -> {
            DataColumnReader reader = closer.register(input);
        });
        // Called from the constructor, so an overriding init runs before the subclass's own field
        // initializers.
        init();
    }

    public static FreeBlockReader createReader(long taskId, SnapTableIdentity table, BlockIdSquare blockIds, Column[] columns, DataColumnReader[] inputs, Function<Long, BlockStorageMeta> blockMetaProvider) {

        return new FreeBlockReader(taskId, table, blockIds, columns, blockIds.getColumnIndex(columns), inputs, blockMetaProvider);
    }

    protected void init(){
        // The lambda reads blockIdPointer, columnSerials and the holders when it is invoked, not
        // when it is created, so it sees the values set by open and the row chosen by nextBlock.
        dataDeserializer = dataColumns -> deserializeColumns(blockIdPointer, columnSerials, dataColumns, readHolder, columnDataHolder);
    }

    private void blockCheck(long[][] blockIds) {
        Preconditions.checkNotNull(blockIds);
        Preconditions.checkArgument(blockIds.length > 0);
        long length = blockIds[0].length;
        for (int i = 1; i < blockIds.length; i++) {
            Preconditions.checkArgument(length == blockIds[i].length, "The block vector not aligned");

        }
    }

    protected int[] getColumnSerials(Column[] columns) {
        return Arrays.stream(columns).mapToInt(c -> c.serialPosition).toArray();
    }

    public void deserializeColumns(int blockIdPointer, int[] columnSerials, DataColumn[] dataColumns, Reference<ByteBuffer> inputSlice, Reference<ByteBuffer> resultSlice) throws IOException {
        for (int i = 0; i < columnSerials.length; i++) {
            // For example, with columnIndex {0,2} and row 3, column 0 reads vector 0 at index 3
            // and column 1 reads vector 2 at index 3.
            long blockId = blockIds.getBlockIdsByIndex(columnIndex[i])[blockIdPointer];
            Optional<DataColumn> optionalDataColumn = dataColumnStore.get(table.uuid, columnSerials[i], blockId);
            if (optionalDataColumn.isPresent()) {
                dataColumns[i] = optionalDataColumn.get();
            } else {
                dataColumns[i] = inputs[i].read(blockId);
                // A miss fills the cache, so a later read of the same table, column and block is
                // served from the store without calling the reader.
                dataColumnStore.store(table.uuid, columnSerials[i], blockId, dataColumns[i]);
            }
        }
    }

    /**
     * Reads every column straight from its reader and never touches the cache; the default init
     * does not use it.
     */
    public void deserializeColumnsDirect(int blockIdPointer, int[] columnSerials, DataColumn[] dataColumns) throws IOException {
        for (int i = 0; i < columnSerials.length; i++) {
            long blockId = blockIds.getBlockIdsByIndex(columnIndex[i])[blockIdPointer];
            dataColumns[i] = inputs[i].read(blockId);
        }

    }

    @Override
    public void open(Context context) {
        columnSerials = getColumnSerials(columns);
        // The number of aligned rows, which is the upper bound for blockIdPointer.
        columnBlockLength = blockIds.sizeAligned();
        dataTypes = getDataTypes();
        names = getNames();
        // Both buffers are BLOCK_ROW_SIZE*8 bytes, and the same two references go to every reader.
        // This sharing works because deserializeColumns reads the columns one after another.
        readHolder = new Reference<>(ByteBuffer.allocate(Constants.BLOCK_ROW_SIZE * 8));
        columnDataHolder = new Reference<>(ByteBuffer.allocate(Constants.BLOCK_ROW_SIZE * 8));
        for (int i = 0; i < inputs.length; i++) {
            inputs[i].setReadDataHolder(readHolder);
            inputs[i].setColumnDataHolder(columnDataHolder);
        }
        Events.startReadTableEvent(taskId, table.tableSpace, table.name, table.uuid, table.version, columns);
    }

    protected FieldType[] getDataTypes() {
        FieldType[] dataTypes = new FieldType[columns.length];
        for (int i = 0; i < columns.length; i++) {
            dataTypes[i] = columns[i].type;
        }
        return dataTypes;
    }

    protected String[] getNames() {
        String names[] = new String[columns.length];
        for (int i = 0; i < columns.length; i++) {
            names[i] = columns[i].name;
        }
        return names;
    }

    @Override
    public boolean nextBlock(Context context) {
        // Returns without clearing current, so the block from the previous call stays visible.
        if (context.shouldStop()) {
            return false;
        }
        while (blockIdPointer < columnBlockLength && skip(blockIdPointer)) {
            blockIdPointer += 1;
        }
        if (blockIdPointer < columnBlockLength) {
            DataColumn[] dataColumns = new DataColumn[columns.length];
            try {
                // An IOException is logged and rethrown as XDBFileNotFindException. An
                // IllegalStateException from an empty chunk passes through unchanged.
                dataDeserializer.des(dataColumns);
            } catch (IOException e) {
                LOGGER.error("Read table:[{}] got error", table.name, e);
                throw new XDBFileNotFindException(e);
            }
            current = SimpleBlock.create(dataTypes, names, dataColumns);
            // Records the row before advancing, so getCurrentBlockId reports the row just built.
            currentBlockIdPointer = blockIdPointer;
            blockIdPointer += 1;
            return true;
        } else {
            // Once rows run out, every further call returns false and getCurrentBlockId is empty.
            currentBlockIdPointer = -1;
            current = null;
            return false;
        }
    }

    public boolean skip(int blockIdPointer) {
        // 一般都不会跳过,其他子类可能会存在跳过情况
        return false;
    }

    @Override
    public Optional<Long> getCurrentBlockId() {
        if (currentBlockIdPointer != -1) {
            // Reads each column's block id at the current row and requires them all to match. For
            // example, {7,7} yields 7, while {7,8} throws IllegalArgumentException, as does an
            // empty columnIndex.
            long[] longs = blockIds.readRow(columnIndex, this.currentBlockIdPointer);
            checkSame(longs);
            return Optional.of(longs[0]);
        } else {
            return Optional.empty();
        }
    }

    protected void checkSame(long[] blockId) {
        if (blockId.length == 0) {
            throw new IllegalArgumentException();
        } else if (blockId.length == 1) {
            return;
        } else {
            long first = blockId[0];
            for (int i = 0; i < blockId.length; i++) {
                if (first != blockId[i]) {
                    throw new IllegalArgumentException();
                }
            }
        }
    }

    @Override
    public Supplier<Optional<Block>> getCurrentBlock(Context context) {
        // The supplier reads current when it is called, so a supplier kept past the next nextBlock
        // returns the newer block.
        return () -> Optional.ofNullable(current);
    }

    @Override
    public Optional<BlockMeta> getBlockMeta() {
        return Optional.empty();
    }

    @Override
    public void close() throws IOException {
        Events.endReadTableEvent(taskId, table.tableSpace, table.name, table.uuid, table.version);
        closer.close();
    }

    /**
     * The strategy run by nextBlock for each row; it must fill dataColumns in the same order as
     * columns.
     */
    public interface ColumnDataDeserializer {
        void des(DataColumn[] dataColumns) throws IOException;

    }

}
