/*
 * Streams a table's blocks from a directory, one file per nextBlock call. The block files are
 * listed and ordered when the iterator is created. Each nextBlock call then reads the next file
 * through the given BlockFileReader. The BlockMeta is supplied by the caller and is not read from
 * the block files.
 */
package com.lorbenex.polars.spi.data.tools;

import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.spi.data.Block;
import com.lorbenex.polars.spi.data.BlockIterator;
import com.lorbenex.polars.spi.data.BlockMeta;

import java.io.File;
import java.io.IOException;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Optional;
import java.util.function.Supplier;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 能够从文件中加载数据块进行迭代读取的迭代器
 *
 */
public class BlockIteratorReader {
    private static final Logger LOGGER = LoggerFactory.getLogger(BlockIteratorReader.class);

    public static BlockIterator<Void> readBlockSteam(Path storePath, BlockMeta meta, BlockFileReader fileReader) {
        Preconditions.checkArgument(storePath.toFile().isDirectory(), "provided path is not directory", storePath);
        // Only names starting with "block_" are taken. listFiles returns null when the directory
        // cannot be listed, and the check below turns that into a failed precondition.
        File[] blockDataFiles = storePath.toFile().listFiles((dir, name) -> name.startsWith("block_"));
        Preconditions.checkArgument(blockDataFiles != null, "not block data can be read at path: %s", storePath);
        List<File> blockFileList = Arrays.asList(blockDataFiles);
        // Sorts numerically by the number after "#", so block_#10 comes after block_#2 and not
        // between block_#1 and block_#2.
        blockFileList.sort(Comparator.comparingInt(file -> parseBlockFileIndex(file.getName())));
        return new BlockIterator<Void>() {
            int currentBlockId = -1;
            Block currentBlock = null;

            @Override
            public void open(Void context) {

            }

            @Override
            public boolean nextBlock(Void context) {
                // Moves the cursor forward before testing it, so the first call reads the file at
                // position 0.
                currentBlockId++;
                if (currentBlockId < blockFileList.size()) {
                    File dataFile = blockFileList.get(currentBlockId);
                    int blockIndex = Integer.parseInt(dataFile.getName().split("#")[1]);
                    // File numbers must run from 0 with no gaps. If block_#1 is missing, the file
                    // at position 1 is block_#2 and this check fails.
                    Preconditions.checkArgument(blockIndex == currentBlockId, "block sequence mismatch");
                    try {
                        currentBlock = fileReader.readBlockFromFile(dataFile);
                        return true;
                    } catch (IOException e) {
                        // An I/O failure stops the iteration: it is logged and rethrown unchecked.
                        LOGGER.error(e.getMessage());
                        throw new IllegalStateException(e);
                    }
                }
                return false;
            }

            @Override
            public Supplier<Optional<Block>> getCurrentBlock(Void context) {
                // The supplier reads the field each time it is called, so a supplier obtained
                // earlier returns whatever block is current at call time. It is empty before the
                // first successful read and after close.
                return () -> Optional.ofNullable(currentBlock);
            }

            @Override
            public Optional<BlockMeta> getBlockMeta() {
                return Optional.of(meta);
            }

            @Override
            public void close() throws IOException {
                // Only drops the block reference; no file handle stays open between calls.
                currentBlock = null;
            }
        };
    }

    private static int parseBlockFileIndex(String fileName) {
        return Integer.parseInt(fileName.split("#")[1]);
    }
}
