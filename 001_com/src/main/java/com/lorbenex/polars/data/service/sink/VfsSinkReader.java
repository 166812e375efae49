package com.lorbenex.polars.data.service.sink;

import com.lorbenex.polars.report.common.io.Closer;
import com.lorbenex.polars.spi.data.Block;
import com.lorbenex.polars.spi.data.BlockSerde;
import com.lorbenex.polars.spi.data.utils.Utils;
import com.lorbenex.polars.tools.resource.SafeResource;
import com.lorbenex.polars.ubs.store.ChunkNotExistException;
import com.lorbenex.polars.ubs.store.vcs.VirtualFileInput;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.Iterator;
import java.util.Optional;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Reads blocks back from a virtual file by chunk id, undoing the writer's format of a 4-byte
 * uncompressed length followed by compressed bytes. Each read opens a stream on the decompressed
 * data and deserializes one block from it. Closing the reader gives its slot back to the resource
 * manager, closes the input and releases the reader from its VfsSinkFile.
 */
public class VfsSinkReader implements SinkReader, SafeResource {
    private static final Logger LOGGER = LoggerFactory.getLogger(VfsSinkReader.class);
    private final VirtualFileInput input;
    private final String id;
    private final Closer closer = Closer.create();


    public VfsSinkReader(VirtualFileInput input,
                         BlockSinkResourceManager blockSinkResourceManager,
                         String id,
                         VfsSinkFile vfsSinkFile) {
        this.input = input;
        this.id = id;
        this.closer.register(() -> blockSinkResourceManager.releaseReader(id));
        this.closer.register(input);
        this.closer.register(() -> vfsSinkFile.__release(this));
    }

    @Override
    public Optional<Block> read(long id) throws IOException {
        try {
            byte[] read = input.read(id);
            // The first 4 bytes hold the uncompressed size, and decompression starts at offset 4
            // with that size.
            int length = Utils.toInt(read, 0);
            return Optional.of(BlockSerde.deserialize(new ByteArrayInputStream(Utils.decompress(read, 4, length))));
        } catch (ChunkNotExistException e) {
            return Optional.empty();
        }
    }

    @Override
    public Iterator<Optional<Block>> read(long[] ids) {
        // Reads lazily, one chunk for each call to next. Iterator methods cannot throw checked
        // exceptions, so an IOException is logged and rethrown as an IllegalArgumentException.
        return new Iterator<Optional<Block>>() {
            int index = 0;

            @Override
            public boolean hasNext() {
                return index < ids.length;
            }

            @Override
            public Optional<Block> next() {
                try {
                    return read(ids[index++]);
                } catch (IOException e) {
                    LOGGER.error(e.getMessage(), e);
                    throw new IllegalArgumentException(e);
                }
            }
        };
    }

    @Override
    public String getResourceId() {
        return this.id;
    }

    @Override
    public void close() throws IOException {
        this.closer.close();
    }
}
