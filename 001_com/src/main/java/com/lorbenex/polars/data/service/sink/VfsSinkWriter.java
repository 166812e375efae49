package com.lorbenex.polars.data.service.sink;

import com.lorbenex.polars.report.common.io.Closer;
import com.lorbenex.polars.spi.data.Block;
import com.lorbenex.polars.spi.data.BlockSerde;
import com.lorbenex.polars.spi.data.utils.Utils;
import com.lorbenex.polars.tools.resource.SafeResource;
import com.lorbenex.polars.ubs.store.vcs.VirtualFileOutput;

import it.unimi.dsi.fastutil.longs.LongArrayList;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Iterator;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Serializes blocks, compresses them and appends them to a virtual file output, after first
 * checking with the resource manager that there is space. Each record is a 4-byte uncompressed
 * length followed by the compressed bytes, which is the layout VfsSinkReader expects. Closing the
 * writer gives its slot back, closes the output and releases the writer from its VfsSinkFile.
 */
public class VfsSinkWriter implements SinkWriter, SafeResource {

    private static final Logger LOGGER = LoggerFactory.getLogger(VfsSinkWriter.class);
    private final VirtualFileOutput output;
    private final BlockSinkResourceManager blockSinkResourceManager;
    private final String id;
    private final Closer closer = Closer.create();

    public VfsSinkWriter(VirtualFileOutput output,
                         BlockSinkResourceManager blockSinkResourceManager,
                         String id,
                         VfsSinkFile vfsSinkFile) {
        this.output = output;
        this.blockSinkResourceManager = blockSinkResourceManager;
        this.id = id;
        this.closer.register(() -> blockSinkResourceManager.releaseWriter(id));
        this.closer.register(output);
        this.closer.register(() -> vfsSinkFile.__release(this));
    }

    @Override
    public long write(Block block) throws StorageSpaceInsufficientException, IOException {
        // Space is checked before each block is serialized. When space is short, nothing is
        // written and the exception reports the path, the current use and the limit.
        if (blockSinkResourceManager.isEnoughSpace()) {
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            try {
                byteArrayOutputStream.reset();
                BlockSerde.serialize(block, byteArrayOutputStream);
                byte[] data = byteArrayOutputStream.toByteArray();
                byte[] compress = Utils.compress(data);
                byte[] vfsBytes = new byte[compress.length + 4];
                // The uncompressed length is stored, not the compressed one, because the reader
                // needs it to size the decompressed data. A block that serializes to 1,000 bytes
                // and compresses to 300 bytes gives a 304-byte record whose first 4 bytes encode
                // 1,000.
                byte[] dataLength = Utils.toBytes(data.length);
                System.arraycopy(dataLength, 0, vfsBytes, 0, 4);
                System.arraycopy(compress, 0, vfsBytes, 4, compress.length);
                // Returns the id that the output assigns to the record.
                return output.write(vfsBytes);
            } finally {
                byteArrayOutputStream.close();
            }
        }
        throw new StorageSpaceInsufficientException(String.format("No space to write byte in path : %s, " +
                "current used size : %s, max for use : %s",
                this.blockSinkResourceManager.getSpacePath(),
                this.blockSinkResourceManager.getCurrentUse(),
                this.blockSinkResourceManager.getMax4Use()));

    }

    @Override
    public long[] write(Iterator<Block> blocks) throws StorageSpaceInsufficientException, IOException {
        LongArrayList longs = new LongArrayList();
        while (blocks.hasNext()) {
            longs.add(this.write(blocks.next()));
        }
        return longs.toArray(new long[0]);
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
