/*
 * Reads the single mapping column from one storage file. exist() checks the path without opening
 * anything. readColumn opens the file and a reader and registers both with a Closer, and close()
 * releases them, so each instance must be closed after use. readDictionary requires the file to
 * exist, so callers check exist() first.
 */
package com.lorbenex.polars.dic.ubsmapping;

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

public class UbsDictionaryMappingReader implements Closeable {
    private static final Logger LOGGER = LoggerFactory.getLogger(UbsDictionaryMappingReader.class);
    /**
     * Column store shared by every reader in the process, taken from the ResourcePlate singleton
     * and attached to each file reader it opens.
     */
    private static final DataColumnStore dataColumnStore = ResourcePlate.INSTANCE.getDataColumnStore();
    private final UnitedBlockStorage unitedBlockStorage;
    private final long taskId;
    private final XPath path;
    /**
     * Collects every file and reader that readColumn opens; each extra read on one instance
     * registers more, and all of them are released together in close().
     */
    private final Closer closer = Closer.create();


    public UbsDictionaryMappingReader(UnitedBlockStorage unitedBlockStorage, long taskId, XPath path) {
        this.unitedBlockStorage = unitedBlockStorage;
        this.taskId = taskId;
        this.path = path;
    }


    public boolean exist(){
        return unitedBlockStorage.exist(path);
    }


    public DataColumn readDictionary() {
        return readColumn(UbsDictionaryMappingStorage.DICT_MAPPING_COLUMN_NAME);
    }

    private DataColumn readColumn(String name){
        Optional<UbsClosableFile> column = unitedBlockStorage.open(path);
        // Fails with an argument error when the path has no file, which is why readDictionary must
        // follow a true exist().
        Preconditions.checkArgument(column.isPresent());
        UbsClosableFile ubsClosableFile = column.get();
        // Only block id 0 is requested and read, so only that block's data is returned.
        BlockId[] blockIds = new BlockId[]{BlockId.wrap(new long[]{0L})};
        UbsFileReader reader = ubsClosableFile.openDefaultReader(taskId, blockIds, new String[]{name});
        reader.setColumnStore(dataColumnStore);
        closer.register(ubsClosableFile);
        closer.register(reader);
        try{
            // Only one column name was requested, so the first element of the result is the wanted
            // column.
            return reader.read(BlockId.wrap(new long[]{0L}))[0];
        }catch (Exception e){
            LOGGER.error("Read dictionary at path:[{}] got error", path,e);
            // Runtime exceptions are rethrown unchanged after logging the path; checked ones are
            // wrapped in IllegalStateException, so this method declares no checked exception.
            if (e instanceof RuntimeException) {
                throw (RuntimeException) e;
            }
            throw new IllegalStateException(e);
        }
    }


    @Override
    public void close() throws IOException {
        closer.close();
    }
}
