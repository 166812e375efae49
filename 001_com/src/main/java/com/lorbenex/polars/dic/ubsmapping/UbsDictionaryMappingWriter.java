/*
 * Writes the single mapping column of one storage file. The constructor makes sure the file and
 * its column exist and opens a writer for that column. Both the file and the writer are registered
 * with a Closer, so the instance must be closed even if write is never called.
 */
package com.lorbenex.polars.dic.ubsmapping;

import com.lorbenex.polars.core.XPath;
import com.lorbenex.polars.report.common.io.Closer;
import com.lorbenex.polars.spi.data.column.DataColumn;
import com.lorbenex.polars.ubs.BlockId;
import com.lorbenex.polars.ubs.UbsClosableFile;
import com.lorbenex.polars.ubs.UbsFileWriter;
import com.lorbenex.polars.ubs.UnitedBlockStorage;

import java.io.Closeable;
import java.io.IOException;

public class UbsDictionaryMappingWriter implements Closeable {
    private final UbsFileWriter writer;
    private final Closer closer = Closer.create();

    public UbsDictionaryMappingWriter(XPath path, UnitedBlockStorage unitedBlockStorage, long taskId) {
        // Creates the file if needed, so opening a writer never fails because the path is missing,
        // unlike the reader's readColumn.
        UbsClosableFile ubsClosableFile = unitedBlockStorage.ensure(path);
        ubsClosableFile.ensureColumns(UbsDictionaryMappingStorage.DICT_MAPPING_COLUMN_NAME );
        this.writer = ubsClosableFile.createDefaultWriter(taskId, new String[]{UbsDictionaryMappingStorage.DICT_MAPPING_COLUMN_NAME });
        closer.register(ubsClosableFile);
        closer.register(writer);
    }


    public void write( DataColumn dictionary) throws IOException {
        // Every call writes to the same BlockId.fill(0,1) target with one column, so the file
        // holds only one mapping column per write.
        writer.write(BlockId.fill(0,1),new DataColumn[]{dictionary});
    }


    @Override
    public void close() throws IOException {
        closer.close();
    }
}
