/*
 * Spills blocks to one temporary file and reads them back. spill appends serialized blocks to the
 * file, and each getSpilledBlocks call opens a fresh stream from the start of the file and
 * deserializes blocks lazily as the iterator is walked. The file holder and every opened input
 * stream are registered with one Closer, so close releases all of them together, including streams
 * of iterators that were never fully read.
 */
package com.lorbenex.polars.block.spiller;

import com.lorbenex.polars.report.common.io.Closer;
import com.lorbenex.polars.spi.data.Block;
import com.lorbenex.polars.spi.data.BlockSerde;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.util.Iterator;

public class FileSingleStreamSpiller
        implements SingleStreamSpiller
{
    private static final String SPILL_FILE_PREFIX = "spill";
    private static final String SPILL_FILE_SUFFIX = ".bin";

    private final Closer closer = Closer.create();
    private final FileHolder targetFile;

    public FileSingleStreamSpiller(Path spillPath)
    {
        try {
            // Creation failure is rethrown unchecked; the file name is the spill prefix, a
            // generated part, then the .bin suffix.
            targetFile = closer.register(new FileHolder(Files.createTempFile(spillPath, SPILL_FILE_PREFIX, SPILL_FILE_SUFFIX)));
        }
        catch (IOException e) {
            throw new RuntimeException("Failed to create spill file", e);
        }
    }

    @Override
    public void spill(Iterator<Block> iterator)
    {
        // APPEND makes repeated spill calls add blocks after earlier ones instead of overwriting
        // them; the stream itself is closed at the end of each call.
        try (OutputStream output = targetFile.newOutputStream(StandardOpenOption.APPEND)) {
            while (iterator.hasNext()) {
                BlockSerde.serialize(iterator.next(), output);
            }
        }
        catch (Exception e) {
            throw new RuntimeException("Failed to spill blocks", e);
        }
    }

    @Override
    public Iterator<Block> getSpilledBlocks()
    {
        try {
            // The stream is tied to close rather than to the iterator, because the iterator does
            // not close it when hasNext turns false.
            InputStream input = closer.register(targetFile.newInputStream());
            return new Iterator<Block>() {
                @Override
                public boolean hasNext()
                {
                    try {
                        return input.available() > 0;
                    }
                    catch (IOException e) {
                        // On a read error the stream is closed before the unchecked exception is
                        // thrown; if that close fails too, the close exception is the one wrapped.
                        try {
                            input.close();
                        }
                        catch (IOException ex) {
                            throw new RuntimeException("Failed to read spilled blocks", ex);
                        }
                        throw new RuntimeException("Failed to read spilled blocks", e);
                    }
                }
                @Override
                public Block next()
                {
                    try {
                        return BlockSerde.deserialize(input);
                    }
                    catch (Exception e) {
                        try {
                            input.close();
                        }
                        catch (IOException ex) {
                            throw new RuntimeException("Failed to read spilled blocks", ex);
                        }
                        throw new RuntimeException("Failed to read spilled blocks", e);
                    }
                }
            };
        }
        catch (Exception e) {
            throw new RuntimeException("Failed to read spilled blocks", e);
        }
    }

    @Override
    public void close()
            throws IOException
    {
        closer.close();
    }
}
