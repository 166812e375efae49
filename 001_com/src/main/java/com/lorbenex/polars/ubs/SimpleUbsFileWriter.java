/*
 * Writes one block by giving each column, as a data column or as raw bytes, to the writer at the
 * same index along with that index's chunk id from the block id. Both write forms first require
 * the writer to be open, and the chunk-id and column counts to equal the writer count. Closing
 * releases this writer from its file and closes every column writer.
 */
package com.lorbenex.polars.ubs;

import com.lorbenex.polars.core.XPath;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.spi.data.Block;
import com.lorbenex.polars.spi.data.column.DataColumn;
import com.lorbenex.polars.tools.resource.BaseSafeResource;

import java.io.IOException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SimpleUbsFileWriter extends BaseSafeResource implements UbsFileWriter {

    private static final Logger LOGGER = LoggerFactory.getLogger(SimpleUbsFileWriter.class);

    private final DataColumnWriter[] writers;

    private final XPath userPath;

    /**
     * Requires at least one column writer. The array is kept as passed, so its order fixes which
     * column each writer receives.
     */
    public SimpleUbsFileWriter(final DataColumnWriter[] writers, final SimpleUbsClosableFile ubsFile) {
        Preconditions.checkArgument(writers.length > 0);
        this.writers = writers;
        this.userPath = ubsFile.getUserPath();
        closer.register(() -> ubsFile.__release(this));
        for (DataColumnWriter writer : writers) {
            closer.register(writer);
        }
    }

    @Override
    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append("ubs writer:").append(userPath);
        return sb.toString();
    }

    @Override
    public void write(BlockId blockId, Block block) throws IOException {
        // Delegates to the data-column form, so the same open and count checks apply.
        write(blockId, block.getDataColumns());
    }

    @Override
    public void write(BlockId blockId, byte[][] blockBytes) throws IOException {
        Preconditions.checkState(!isClosed(), "The file writer:[%s] is closed", userPath);
        Preconditions.checkArgument(blockId.getChunkIds().length == writers.length,
                "Expect block id length:[%s] but:[%s]", writers.length, blockId.getChunkIds().length);
        Preconditions.checkArgument(blockBytes.length == writers.length,
                "Expect column length:[%s] but:[%s]", writers.length, blockBytes.length);
        for (int i = 0; i < blockBytes.length; i++) {
            writers[i].write(blockId.getChunkIds()[i], blockBytes[i]);
        }
    }

    @Override
    public void write(BlockId blockId, DataColumn[] blockColumns) throws IOException {
        Preconditions.checkState(!isClosed(), "The file writer:[%s] is closed", userPath);
        Preconditions.checkArgument(blockId.getChunkIds().length == writers.length,
                "Expect block id length:[%s] but:[%s]", writers.length, blockId.getChunkIds().length);
        Preconditions.checkArgument(blockColumns.length == writers.length,
                "Expect column length:[%s] but:[%s]", writers.length, blockColumns.length);
        for (int i = 0; i < blockColumns.length; i++) {
            // For example, chunk ids [7, 9] send column 0 to writers[0] under chunk 7 and column 1
            // to writers[1] under chunk 9.
            writers[i].write(blockId.getChunkIds()[i], blockColumns[i]);
        }
    }
}
