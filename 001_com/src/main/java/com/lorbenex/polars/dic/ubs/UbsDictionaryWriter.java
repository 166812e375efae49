/*
 * Writes one dictionary as a pair of columns, the values and their order, into a block-storage
 * file. The constructor creates the file and its two columns if needed and opens a writer for
 * them. write stores both columns in one call, and close releases the writer and the file.
 */
package com.lorbenex.polars.dic.ubs;

import com.lorbenex.polars.core.XPath;
import com.lorbenex.polars.report.common.io.Closer;
import com.lorbenex.polars.spi.data.column.DataColumn;
import com.lorbenex.polars.ubs.BlockId;
import com.lorbenex.polars.ubs.UbsClosableFile;
import com.lorbenex.polars.ubs.UbsFileWriter;
import com.lorbenex.polars.ubs.UnitedBlockStorage;

import java.io.Closeable;
import java.io.IOException;

public class UbsDictionaryWriter implements Closeable {


    /**
     * The column array given to write must follow the name order passed here: dictionary first,
     * then order.
     */
    private final UbsFileWriter writer;
    private final Closer closer = Closer.create();



    public UbsDictionaryWriter(UnitedBlockStorage unitedBlockStorage, long taskId, XPath path) {
        // ensure is used instead of open, so the file is created when absent; a reader's open has
        // no such fallback.
        UbsClosableFile file = unitedBlockStorage.ensure(path);
        file.ensureColumns(UbsDictionaryStorage.DICT_COLUMN_NAME, UbsDictionaryStorage.ORDER_COLUMN_NAME);
        writer = file.createDefaultWriter(taskId, new String[]{UbsDictionaryStorage.DICT_COLUMN_NAME, UbsDictionaryStorage.ORDER_COLUMN_NAME});
        closer.register(file);
        closer.register(writer);
    }

    public void write(DataColumn value, DataColumn order) throws IOException {
        // Value and order go into a single write so the two columns land together.
        // UbsDictionaryReader then reads each of them from block 0.
        writer.write(BlockId.fill(0, 2), new DataColumn[]{value, order});
    }

    @Override
    public void close() throws IOException {
        closer.close();
    }

}
