/*
 * Builds one reader over a file's tiers by wrapping readers from tier 0 upward. The chunk files
 * and read types are parallel lists, and all files must carry the same user path. Each higher
 * tier's reader wraps whatever the lower tiers produced, so the outermost reader belongs to the
 * highest tier that reads. A result that is not already a StackDataReader is wrapped in
 * SimpleStackDataReader. If building fails, the partly built reader is closed before the error
 * propagates.
 */
package com.lorbenex.polars.ubs.tier;

import com.lorbenex.polars.core.XPath;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.ubs.store.ChunkFile;
import com.lorbenex.polars.ubs.store.ChunkReader;

import java.io.IOException;
import java.util.List;
import java.util.Objects;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class StackReaderBuilder {

    private static final Logger LOGGER = LoggerFactory.getLogger(StackReaderBuilder.class);

    public static StackDataReader create(
            List<ChunkFile> chunkFiles,
            long[] targetBlockIds,
            TierReadOptions options
    ) {
        Preconditions.checkArgument(chunkFiles.size() == options.getTypes().size(), "The chunk file size:[%s] but option size:[%s]", chunkFiles.size(), options.getTypes().size());
        Preconditions.checkArgument(chunkFiles.size() > 0);

        XPath target = chunkFiles.get(0).getUserPath();
        for (int i = 1; i < chunkFiles.size(); i++) {
            XPath currentPath = chunkFiles.get(i).getUserPath();
            Preconditions.checkArgument(Objects.equals(currentPath, target), "Base tier path:[%s] but tier %s path:[%s]", target, i, currentPath);
        }
        Preconditions.checkState(chunkFiles.size() == options.getTypes().size());
        ChunkReader currentReader = null;
        try {
            for (int i = 0; i < chunkFiles.size(); i++) {
                // Tier 0 accepts only READ or NO_READ. NO_READ gives an empty reader, so upper
                // tiers still have something to wrap.
                if (i == 0) {
                    TierReadOptions.ReadType readType = options.getTypes().get(i);
                    switch (readType) {
                        case READ:
                            // 最低的一层 无映射，盘上是什么就是什么
                            currentReader = chunkFiles.get(i).openReader(targetBlockIds);
                            break;
                        case NO_READ:
                            currentReader = new ChunkReader.EmptyReader(chunkFiles.get(i).getUserPath());
                            break;
                        default:
                            throw new IllegalStateException("Layer 0 can't support read type:" + readType.name());
                    }
                } else {
                    TierReadOptions.ReadType readType = options.getTypes().get(i);
                    switch (readType) {
                        // READ and CACHE_READ fall through into the NO_READ break once they are
                        // done. NO_READ on an upper tier leaves the current reader unchanged.
                        case CACHE_READ:
                        case READ:
                            ChunkFile chunkFile = chunkFiles.get(i);
                            if (TierReadOptions.ReadType.READ == readType) {
                                // 每层之间的映射关系是相等的
                                ChunkReader reader = chunkFile.openReader(targetBlockIds);
                                currentReader = new CompoundStackDataReader(
                                        reader,
                                        currentReader,
                                        targetBlockIds
                                );
                            } else {
                                // A cache read gets this tier's writer as well as its reader,
                                // together with the reader built for the lower tiers. For example,
                                // types [READ, CACHE_READ] yield a CacheStackDataReader over tier
                                // 1's writer and reader and tier 0's plain reader.
                                currentReader = new CacheStackDataReader(
                                        chunkFile.openWriter(),
                                        chunkFile.openReader(targetBlockIds),
                                        currentReader,
                                        targetBlockIds
                                );
                            }
                        case NO_READ:
                            break;
                        default:
                            throw new UnsupportedOperationException(readType.name());
                    }
                }
            }
            if (currentReader instanceof StackDataReader) {
                return (StackDataReader) currentReader;
            } else {
                return new SimpleStackDataReader(currentReader);
            }
        } catch (Exception e) {
            // If closing fails, the original error is attached to the close error as suppressed
            // and both leave as an IllegalStateException. Otherwise the original error is
            // rethrown.
            if (currentReader != null) {
                try {
                    currentReader.close();
                } catch (IOException ioException) {
                    ioException.addSuppressed(e);
                    throw new IllegalStateException(ioException);
                }
            }
            throw e;
        }
    }
}
