/*
 * Ties one path to a lifecycle. Opening streams and closing are synchronized on the holder, so no
 * stream is opened while a close is deleting the file. Once close has run, both open methods throw
 * IllegalStateException. Streams handed out are owned by the caller and are not tracked or closed
 * by the holder.
 */
package com.lorbenex.polars.block.spiller;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.OpenOption;
import java.nio.file.Path;

/**
 * Owns a spill file: streams to and from it can be opened until it is closed, and closing deletes
 * the file.
 */
public class FileHolder implements Closeable {
    private final Path filePath;
    /**
     * Read and written only under this object's monitor.
     */
    private boolean deleted = false;

    public FileHolder(Path filePath) {
        this.filePath = filePath;
    }

    public synchronized OutputStream newOutputStream(OpenOption... options) {
        checkNotDeleted();
        try {
            return Files.newOutputStream(filePath, options);
        } catch (IOException e) {
            // The IOException is rethrown unchecked, so callers see no checked exception.
            throw new UncheckedIOException(e);
        }
    }

    public synchronized InputStream newInputStream(OpenOption... options) {
        checkNotDeleted();
        try {
            return Files.newInputStream(filePath, options);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private void checkNotDeleted() {
        if (deleted) {
            throw new IllegalStateException("File already deleted: " + filePath);
        }
    }

    @Override
    public synchronized void close() throws IOException {
        if (!deleted) {
            // The flag is set before the deletion, so if deleteIfExists throws, a later close does
            // not retry and the holder still refuses new streams.
            deleted = true;
            Files.deleteIfExists(filePath);
        }
    }
}
