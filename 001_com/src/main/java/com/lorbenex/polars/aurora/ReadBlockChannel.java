/*
 * Reads blocks back from one Aurora data file on disk. The shared file metadata supplies each
 * block's offset, compressed length, original length and checksum. readBlock reads the compressed
 * bytes at that offset, decompresses them, checks a CRC32 over the result and deserializes a
 * Block. The file channel opens lazily on first read. Closing releases it and deregisters this
 * channel from the metadata through a Closer. readBlock, close and destroy all serialize on one
 * lock, which also guards the shared CRC32.
 */
package com.lorbenex.polars.aurora;

import com.lorbenex.polars.proto.aurora.AuroraMeta;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.report.common.io.Closer;
import com.lorbenex.polars.spi.data.Block;
import com.lorbenex.polars.spi.data.BlockSerde;
import com.lorbenex.polars.spi.data.utils.IOUtils;
import com.lorbenex.polars.spi.data.utils.Ids;
import com.lorbenex.polars.spi.data.utils.Utils;
import com.lorbenex.polars.utils.CRC32;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.file.Path;
import java.util.Objects;
import java.util.Optional;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ReadBlockChannel implements BlockChannel{

    private static final Logger LOGGER = LoggerFactory.getLogger(ReadBlockChannel.class);
    private final SimpleAuroraFileMeta auroraFileMeta;

    /**
     * Holds the metadata release from the constructor and, once opened, the FileChannel; close
     * runs both.
     */
    private final Closer closer = Closer.create();

    private final Path diskFilePath;

    private FileChannel channel;

    /**
     * Volatile so that isDestroyed and isClosed can be read without taking the lock.
     */
    private volatile boolean isDestroyed = false;

    private String destroyInfo = "no more detail";

    private volatile boolean isClosed = false;

    private Lock lock = new ReentrantLock();

    private CRC32 crc32 = new CRC32();

    /**
     * Process-unique id from a runtime counter; equals and hashCode use only this id, so two
     * channel objects are equal only when they share it.
     */
    private long channelId = Ids.runtimeIncreaseId();

    public ReadBlockChannel(SimpleAuroraFileMeta auroraFileMeta, Path diskFilePath) {
        this.auroraFileMeta = auroraFileMeta;
        this.diskFilePath = diskFilePath;
        this.closer.register(() -> auroraFileMeta.releaseReadChannel(this));
    }

    /**
     * Opens the file on first use and registers it with the closer so that close releases it. It
     * is reached only through readBlock, under its lock. An open failure surfaces as
     * IllegalStateException.
     */
    private FileChannel getChannel() {
        if (channel == null) {
            try {
                channel = IOUtils.createReadableFileChannel(diskFilePath);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            this.closer.register(channel);
        }
        return channel;
    }

    @Override
    public SimpleAuroraFileMeta getFileMeta() {
        return auroraFileMeta;
    }

    @Override
    public long channelId() {
        return channelId;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        ReadBlockChannel that = (ReadBlockChannel) o;
        return channelId == that.channelId;
    }

    @Override
    public int hashCode() {
        return Objects.hash(channelId);
    }

    /**
     * A read channel never appends.
     */
    @Override
    public long appendBlock(Block block) {
        throw new UnsupportedOperationException();
    }

    /**
     * Lengths above Integer.MAX_VALUE are rejected because a ByteBuffer is sized by an int. The
     * positional read starts at the block offset without moving the channel position, and flip
     * readies the buffer for get.
     */
    private ByteBuffer read(AuroraMeta.BlockDataMeta chunk) throws IOException {
        if (chunk.getLength() > Integer.MAX_VALUE) {
            throw new UnsupportedOperationException("Block data length over flow");
        }
        ByteBuffer buffer = ByteBuffer.allocate((int) chunk.getLength());
        this.getChannel().read(buffer, chunk.getOffset());
        buffer.flip();
        return buffer;
    }

    @Override
    public Optional<Block> readBlock(long id) throws IOException {
        lock.lock();
        try {
            // A destroyed channel fails here with its destroy reason before the closed check runs,
            // even though destroy also closes it.
            Preconditions.checkState(!isDestroyed, "The write channel:%s is destroyed.Cause by: %s", channelId, destroyInfo);
            Preconditions.checkState(!isClosed, "Causing the write channel:%s is closed now,can't read block anymore", channelId);
            Preconditions.checkState(!this.auroraFileMeta.isCorrupted(), "Causing the write channel:%s is corrupted now,can't read block anymore", channelId);

            // An id with no recorded metadata yields empty rather than an error.
            Optional<AuroraMeta.BlockDataMeta> optional = this.auroraFileMeta.getBlockMeta(id);

            if (optional.isPresent()) {
                AuroraMeta.BlockDataMeta blockDataMeta = optional.get();
                ByteBuffer data = this.read(blockDataMeta);
                // The cast fits because read already rejected lengths beyond int range.
                int compressedDataLength = (int) blockDataMeta.getLength();
                byte[] checksum = blockDataMeta.getChecksum().toByteArray();
                byte[] compressData = new byte[compressedDataLength];
                data.get(compressData);

                // The recorded original length sets the expected size of the decompressed output.
                byte[] decompressed = Utils.decompress(compressData, 0, (int) blockDataMeta.getOriginalLength());
                // One CRC32 serves the whole channel, so it is reset before each block; the lock
                // keeps concurrent reads from mixing their updates.
                crc32.reset();
                crc32.update(decompressed, 0, decompressed.length);
                byte[] computedChecksum = crc32.getValue();
                // On a checksum mismatch the state check throws and no block is returned.
                Preconditions.checkState(com.lorbenex.polars.utils.Utils.equals(checksum, computedChecksum));
                return Optional.of(BlockSerde.deserialize(new ByteArrayInputStream(decompressed)));
            }
            return Optional.empty();
        } finally {
            lock.unlock();
        }
    }

    /**
     * Only the first call runs the closer; later calls do nothing.
     */
    @Override
    public void close() throws IOException {
        lock.lock();
        try {
            if (!isClosed) {
                isClosed = true;
                closer.close();
            }
        } finally {
            lock.unlock();
        }
    }

    /**
     * Records the reason, then closes. Later readBlock calls report that reason. close takes the
     * same reentrant lock again.
     */
    @Override
    public void destroy(String info) throws IOException {
        lock.lock();
        try {
            this.isDestroyed = true;
            this.destroyInfo = info;
            this.close();
        } finally {
            lock.unlock();
        }
    }

    @Override
    public boolean isClosed() {
        return isClosed;
    }

    @Override
    public boolean isDestroyed() {
        return isDestroyed;
    }
}
