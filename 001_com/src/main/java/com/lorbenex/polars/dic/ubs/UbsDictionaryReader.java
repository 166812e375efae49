/*
 * Reads the dictionary column and the order column from one block-storage file at a fixed path,
 * always from block 0. Each read opens the file and a fresh reader and registers both with one
 * Closer. Nothing opened here is released until close() is called, and repeated reads keep adding
 * open handles until then. Callers should check exist() first, since reading a missing path fails
 * the precondition.
 */
package com.lorbenex.polars.dic.ubs;

import com.lorbenex.polars.core.XPath;
import com.lorbenex.polars.execution.ResourcePlate;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.report.common.io.Closer;
import com.lorbenex.polars.space.DataColumnStore;
import com.lorbenex.polars.spi.data.column.DataColumn;
import com.lorbenex.polars.ubs.BlockId;
import com.lorbenex.polars.ubs.UbsClosableFile;
import com.lorbenex.polars.ubs.UbsFileReader;
import com.lorbenex.polars.ubs.UnitedBlockStorage;

import java.io.Closeable;
import java.io.IOException;
import java.util.Optional;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class UbsDictionaryReader implements Closeable {
    private static final Logger LOGGER = LoggerFactory.getLogger(UbsDictionaryReader.class);
    /**
     * A single column store taken from the global ResourcePlate when the class loads, shared by
     * all readers.
     */
    private static final DataColumnStore dataColumnStore = ResourcePlate.INSTANCE.getDataColumnStore();

    private final UnitedBlockStorage unitedBlockStorage;
    /**
     * Supplied by UbsDictionaryStorage from its counter and passed to each reader opened here.
     */
    private final long taskId;
    private final XPath path;

    private final Closer closer = Closer.create();

    public UbsDictionaryReader(UnitedBlockStorage unitedBlockStorage, long taskId, XPath path) {
        this.unitedBlockStorage = unitedBlockStorage;
        this.taskId = taskId;
        this.path = path;
    }

    public boolean exist() {
        return unitedBlockStorage.exist(path);
    }

    public DataColumn readDictionary() {
        return readColumn(UbsDictionaryStorage.DICT_COLUMN_NAME);
    }

    public DataColumn readOrder() {
        return readColumn(UbsDictionaryStorage.ORDER_COLUMN_NAME);
    }

    /**
     * Opens the file on every call instead of caching it. Both the file and the reader are
     * registered before reading, so they are closed with this object even if the read fails.
     */
    private DataColumn readColumn(String columnName) {
        Optional<UbsClosableFile> maybeFile = unitedBlockStorage.open(path);
        Preconditions.checkArgument(maybeFile.isPresent());
        UbsClosableFile file = maybeFile.get();
        // Dictionaries occupy block 0 only; only one block id is requested.
        BlockId blockID = BlockId.wrap(0L);
        UbsFileReader reader = file.openDefaultReader(taskId, new BlockId[]{blockID}, new String[]{columnName});
        reader.setColumnStore(dataColumnStore);
        closer.register(file);
        closer.register(reader);
        try {
            // Only one column name was requested, so the result's first element is that column.
            DataColumn[] result = reader.read(BlockId.wrap(0));
            return result[0];
        } catch (Exception e) {
            LOGGER.error("Read dictionary at path:[{}] got error", path, e);
            // Runtime exceptions propagate unchanged; checked ones are wrapped in
            // IllegalStateException.
            if (e instanceof RuntimeException) {
                throw (RuntimeException) e;
            } else {
                throw new IllegalStateException(e);
            }
        }
    }

    @Override
    public void close() throws IOException {
        closer.close();
    }


}
