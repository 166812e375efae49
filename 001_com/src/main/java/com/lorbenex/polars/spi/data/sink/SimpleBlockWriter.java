/*
 * Appends blocks to the file of a BlockFile. Each block is serialized into a byte buffer,
 * checksummed with CRC32 over the uncompressed bytes, compressed, and written at the channel's
 * current position. Its id, offset, both lengths and checksum are then recorded in the BlockFile
 * so a reader can find it. The channel opens in "rw" mode in the constructor, and close runs the
 * closer, which closes the channel and frees the BlockFile's writer slot.
 */
package com.lorbenex.polars.spi.data.sink;

import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.report.common.io.Closer;
import com.lorbenex.polars.spi.data.Block;
import com.lorbenex.polars.spi.data.BlockSerde;
import com.lorbenex.polars.spi.data.column.tools.EncodingUtils;
import com.lorbenex.polars.spi.data.tools.Pair;
import com.lorbenex.polars.spi.data.utils.IOUtils;
import com.lorbenex.polars.spi.data.utils.Ids;
import com.lorbenex.polars.spi.data.utils.Utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.util.Objects;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;
import java.util.zip.CRC32;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SimpleBlockWriter implements BlockWriter {
    private final static Logger LOGGER = LoggerFactory.getLogger(SimpleBlockWriter.class);
    private final Closer closer = Closer.create();
    private final BlockFile blockFile;

    private FileChannel channel;
    private volatile boolean isDestroyed = false;
    private String destroyInfo = "no more detail";

    private volatile boolean isClosed = false;

    /**
     * Serializes reading the position, writing and taking the next id, so appends cannot
     * interleave in the file or share an id; serialization and compression run before the lock is
     * taken.
     */
    private Lock lock = new ReentrantLock();
    /**
     * Each block this writer appends takes the next id from this start, for example 100, then 101,
     * then 102.
     */
    private long currentBlockId = Ids.permanentIncreaseId();
    private long channelId = Ids.runtimeIncreaseId();

    public SimpleBlockWriter(BlockFile blockFile) {
        this.blockFile = blockFile;
        // The channel opens eagerly; if that fails, the constructor throws IllegalStateException
        // before the release callback is registered.
        getChannel();
        closer.register(()->blockFile.releaseWriter(this));
    }

    private FileChannel getChannel() {
        if (channel == null) {
            try {
                channel = closer.register(IOUtils.createRandomAccessFileChannel(this.blockFile.getTargetFile(), "rw"));
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        return channel;
    }




    @Override
    public long appendBlock(Block block, Pair<ByteArrayOutputStream, CRC32> byteArrayOutputStreamCRC32Pair) throws IOException {
        ByteArrayOutputStream byteArrayOutputStream = byteArrayOutputStreamCRC32Pair.getKey();
        CRC32 crc = byteArrayOutputStreamCRC32Pair.getValue();
        byteArrayOutputStream.reset();
        crc.reset();
        BlockSerde.serialize(block, byteArrayOutputStream);
        byte[] data = byteArrayOutputStream.toByteArray();
        // The checksum covers the uncompressed serialized bytes, the same bytes the reader checks
        // after decompressing.
        crc.update(data, 0, data.length);
        byte[] checksum = EncodingUtils.toBytes(crc.getValue());
        byte[] compress = Utils.compress(data);
        lock.lock();
        try {
            Preconditions.checkState(!this.isDestroyed, "The write channel:%s is destroyed.Cause by %s", this.channelId, this.destroyInfo);
            Preconditions.checkState(!this.isClosed, "The write channel:%s is closed", this.channelId);
            // Example: if the first block compresses to 40 bytes and is written at position 0, the
            // next block's offset is 40.
            long offset = channel.position();
            long length = compress.length;
            channel.write(ByteBuffer.wrap(compress));
            long blockId = currentBlockId++;
            BlockInfo blockInfo = BlockInfo.create(blockId, offset, length, data.length, checksum);
            // The BlockInfo is recorded only after its bytes are written, so a reader that finds
            // the id also finds its data in the file.
            blockFile.addBlockInfo(blockInfo);
            return blockId;
        } finally {
            lock.unlock();
        }
    }

    @Override
    public long appendBlock(Block block) throws IOException {
        // Allocates a new buffer and CRC32 on each call.
        return appendBlock(block, Pair.create(new ByteArrayOutputStream(), new CRC32()));
    }

    @Override
    public void close() throws IOException {
        lock.lock();
        try {
            // Close runs only once; a repeated close does nothing.
            if (!this.isClosed) {
                this.isClosed = true;
                this.closer.close();
            }
        } finally {
            lock.unlock();
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        SimpleBlockWriter that = (SimpleBlockWriter) o;
        return channelId == that.channelId;
    }

    @Override
    public int hashCode() {
        return Objects.hash(channelId);
    }

    public boolean isClosed() {
        return this.isClosed;
    }
}
