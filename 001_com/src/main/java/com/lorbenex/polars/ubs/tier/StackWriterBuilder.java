/*
 * Combines writers for a file's tiers into one StackDataWriter. Chunk files and write types are
 * parallel lists over one user path, and at least one tier must be WRITE. A writer is opened only
 * for WRITE tiers, in tier order, and writers already opened are closed again if a later step
 * fails.
 */
package com.lorbenex.polars.ubs.tier;

import com.lorbenex.polars.core.XPath;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.report.common.io.Closer;
import com.lorbenex.polars.ubs.store.ChunkFile;
import com.lorbenex.polars.ubs.store.ChunkWriter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class StackWriterBuilder {

    private static final Logger LOGGER = LoggerFactory.getLogger(StackWriterBuilder.class);

    public static StackDataWriter create(List<ChunkFile> chunkFiles, TierWriteOptions options) {
        Preconditions.checkArgument(chunkFiles.size() == options.getTypes().size(), "The check file:[%s],but write option:[%s]", chunkFiles, options);
        Preconditions.checkArgument(chunkFiles.size() > 0);

        XPath target = chunkFiles.get(0).getUserPath();
        boolean atLeastWriter = false;
        for (int i = 1; i < chunkFiles.size(); i++) {
            XPath currentPath = chunkFiles.get(i).getUserPath();
            Preconditions.checkArgument(Objects.equals(currentPath, target), "Base tier path:[%s] but tier %s path:[%s]", target, i, currentPath);
        }
        for (int i = 0; i < options.getTypes().size(); i++) {
            if (options.getTypes().get(i) == TierWriteOptions.WriteType.WRITE) {
                atLeastWriter = true;
            }
        }
        Preconditions.checkArgument(atLeastWriter, "Must provider one writer at least");
        // Only WRITE tiers add an entry, so positions here no longer match tier indexes. For
        // example, types [NO_WRITE, WRITE] give a single writer, taken from tier 1.
        List<ChunkWriter> writers = new ArrayList<>();
        try {
            for (int i = 0; i < chunkFiles.size(); i++) {
                TierWriteOptions.WriteType writeType = options.getTypes().get(i);
                switch (writeType) {
                    case WRITE:
                        writers.add(chunkFiles.get(i).openWriter());
                        break;
                    case NO_WRITE:
                        break;
                    default:
                        throw new IllegalStateException("Can't support read type:" + writeType.name());
                }
            }
            return CompoundStackDataWriter.create(writers.toArray(new ChunkWriter[0]));
        } catch (Exception e) {
            // Closing goes through a Closer. If closing fails, the original error is carried as
            // suppressed inside an IllegalStateException; otherwise the original error is
            // rethrown.
            Closer closer = Closer.create();
            writers.forEach(closer::register);
            try {
                closer.close();
            } catch (IOException ioException) {
                ioException.addSuppressed(e);
                throw new IllegalStateException(ioException);
            }
            throw e;
        }
    }
}
