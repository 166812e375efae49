/*
 * Drains a BlockIterator and writes each block to savePath as block_#0, block_#1, and so on, in
 * iteration order, which is the naming and order the reader expects. The iterator is opened with a
 * null context and is closed even when writing fails. Any IOException becomes an
 * IllegalStateException that names the block number reached.
 */
package com.lorbenex.polars.spi.data.tools;

import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.spi.data.Block;
import com.lorbenex.polars.spi.data.BlockIterator;

import java.io.File;
import java.io.IOException;
import java.nio.file.Path;
import java.util.Optional;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 能够循环遍历iterator中的Block并将其以固定格式写入磁盘
 *
 */
public class BlockIteratorWriter {
    private static final Logger LOGGER = LoggerFactory.getLogger(BlockIteratorWriter.class);

    public static void writeBlockStream(BlockIterator<Void> iterator, Path savePath, TableFileWriter fileWriter, BlockFileWriter blockFileWriter) {
        int blockId = 0;
        try {
            iterator.open(null);
            try {
                while (iterator.nextBlock(null)) {
                    // Assumes every successful nextBlock leaves a current block; an empty Optional
                    // here throws NoSuchElementException.
                    Block block = iterator.getCurrentBlock(null).get().get();
                    writeBlockData(savePath, block, blockId, fileWriter, blockFileWriter);
                    blockId++;
                }
            } finally {
                // The iterator is closed whether the loop ends normally or throws.
                iterator.close();
            }
        } catch (IOException e) {
            LOGGER.error(e.getMessage());
            // blockId is the number of the block that was being written. If close fails after all
            // blocks are written, it equals the count of blocks written.
            throw new IllegalStateException(String.format("failed to store block#%d at path: %s", blockId, savePath));
        }
    }

    private static void writeBlockData(Path savePath, Block block, int blockId, TableFileWriter fileWriter, BlockFileWriter blockFileWriter) throws IOException {
        // The parent is savePath itself; it is created on first use when it does not exist yet.
        Path blockOutputPath = savePath.resolve("block_#" + blockId);
        File parent = blockOutputPath.getParent().toFile();
        if (!parent.exists()) {
            Preconditions.checkArgument(parent.mkdirs(), "failed to create folder[%s]", parent);
        }
        blockFileWriter.writeBlockToFile(block, blockOutputPath.toFile(), fileWriter);
    }
}
