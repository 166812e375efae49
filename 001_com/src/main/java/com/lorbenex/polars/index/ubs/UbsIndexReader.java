/*
 * Reads one serialized column index back from block storage. Each index is a file at its own path
 * holding one column named by UbsIndexStorage.INDEX_COLUMN_NAME. readIndex opens that file, reads
 * block 0 and deserializes the first column. The opened file and reader are held by a Closer until
 * close is called, so the caller must close this reader after reading.
 */
package com.lorbenex.polars.index.ubs;

import com.lorbenex.polars.core.XPath;
import com.lorbenex.polars.execution.ResourcePlate;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.report.common.io.Closer;
import com.lorbenex.polars.space.DataColumnStore;
import com.lorbenex.polars.spi.data.column.DataColumn;
import com.lorbenex.polars.spi.data.index.ColumnIndex;
import com.lorbenex.polars.spi.data.index.IndexSerde;
import com.lorbenex.polars.ubs.BlockId;
import com.lorbenex.polars.ubs.UbsClosableFile;
import com.lorbenex.polars.ubs.UbsFileReader;
import com.lorbenex.polars.ubs.UnitedBlockStorage;

import java.io.Closeable;
import java.io.IOException;
import java.util.Optional;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class UbsIndexReader implements Closeable {
    private static final Logger LOGGER = LoggerFactory.getLogger(UbsIndexReader.class);
    /**
     * Column store shared through the process-wide resource plate, attached to each file reader
     * before it reads.
     */
    private static final DataColumnStore dataColumnStore = ResourcePlate.INSTANCE.getDataColumnStore();

    private final UnitedBlockStorage unitedBlockStorage;
    /**
     * Task id passed to the storage when a reader is opened; UbsIndexStorage gives each reader a
     * new one.
     */
    private final long taskId;
    private final XPath path;

    private final Closer closer = Closer.create();

    public UbsIndexReader(UnitedBlockStorage unitedBlockStorage, long taskId, XPath path) {
        this.unitedBlockStorage = unitedBlockStorage;
        this.taskId = taskId;
        this.path = path;
    }

    public boolean exist() {
        return unitedBlockStorage.exist(path);
    }

    /**
     * @throws IllegalArgumentException path doesn't exist
     */
    public ColumnIndex readIndex() {
        // If the file is absent, the check below throws IllegalArgumentException before anything
        // is registered for closing.
        Optional<UbsClosableFile> openFileOptional = unitedBlockStorage.open(path);
        Preconditions.checkArgument(openFileOptional.isPresent());
        UbsClosableFile closableFile = openFileOptional.get();
        BlockId blockId = BlockId.wrap(0L);
        UbsFileReader fileReader = closableFile.openDefaultReader(taskId, new BlockId[]{blockId}, new String[]{UbsIndexStorage.INDEX_COLUMN_NAME});
        fileReader.setColumnStore(dataColumnStore);
        // Resources are registered only after the reader opens. Every call adds another file and
        // reader, so repeated calls keep all of them open until close.
        closer.register(closableFile);
        closer.register(fileReader);
        DataColumn indexColumn;
        try {
            DataColumn[] dataColumns = fileReader.read(BlockId.wrap(0L));
            indexColumn = dataColumns[0];
        } catch (Exception e) {
            LOGGER.error("Read index at path:[{}] got error", path, e);
            // Unchecked exceptions pass through unchanged, while checked ones are wrapped in
            // IllegalStateException.
            if (e instanceof RuntimeException) {
                throw (RuntimeException) e;
            }
            throw new IllegalStateException(e);
        }
        return IndexSerde.deserializeFromVarLength(indexColumn);
    }

    @Override
    public void close() throws IOException {
        closer.close();
    }
}
