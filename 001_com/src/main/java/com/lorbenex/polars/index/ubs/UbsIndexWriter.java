/*
 * Writes one serialized column index into a block-storage file, as the counterpart of
 * UbsIndexReader. The constructor creates the file and its index column if needed and opens a
 * writer over that column. close releases both through a Closer, so each writer must be closed
 * after write.
 */
package com.lorbenex.polars.index.ubs;

import com.lorbenex.polars.core.XPath;
import com.lorbenex.polars.report.common.io.Closer;
import com.lorbenex.polars.spi.data.column.DataColumn;
import com.lorbenex.polars.spi.data.index.ColumnIndex;
import com.lorbenex.polars.spi.data.index.IndexSerde;
import com.lorbenex.polars.ubs.BlockId;
import com.lorbenex.polars.ubs.UbsClosableFile;
import com.lorbenex.polars.ubs.UbsFileWriter;
import com.lorbenex.polars.ubs.UnitedBlockStorage;

import java.io.Closeable;
import java.io.IOException;

public class UbsIndexWriter implements Closeable {
    private final UbsFileWriter writer;
    private final Closer closer = Closer.create();

    public UbsIndexWriter(UnitedBlockStorage unitedBlockStorage, long taskId, XPath path) {
        // ensure and ensureColumns make sure the file and its single index column exist before the
        // writer is created over that column.
        UbsClosableFile closableFile = unitedBlockStorage.ensure(path);
        closableFile.ensureColumns(UbsIndexStorage.INDEX_COLUMN_NAME);
        writer = closableFile.createDefaultWriter(taskId, new String[]{UbsIndexStorage.INDEX_COLUMN_NAME});
        closer.register(closableFile);
        closer.register(writer);
    }

    public void write(ColumnIndex columnIndex) throws IOException {
        // Serializes the index into one variable-length column and writes it as the only column,
        // for UbsIndexReader to read back from block 0.
        writer.write(BlockId.fill(0L, 1), new DataColumn[]{IndexSerde.serialize2VarLengthColumn(columnIndex)});
    }

    @Override
    public void close() throws IOException {
        closer.close();
    }
}
