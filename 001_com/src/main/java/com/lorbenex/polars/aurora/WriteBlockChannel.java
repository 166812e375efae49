package com.lorbenex.polars.aurora;

import com.lorbenex.polars.proto.aurora.AuroraMeta;
import com.lorbenex.polars.protobuf.ByteString;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.report.common.io.Closer;
import com.lorbenex.polars.spi.data.Block;
import com.lorbenex.polars.spi.data.BlockSerde;
import com.lorbenex.polars.spi.data.utils.Ids;
import com.lorbenex.polars.spi.data.utils.Utils;
import com.lorbenex.polars.tools.Pair;
import com.lorbenex.polars.utils.CRC32;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.util.Objects;
import java.util.Optional;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Append-only channel for one file. Each block is written compressed at the channel's current
 * position, and its metadata is recorded under ids that increase from 0. Reading is not supported.
 */
public class WriteBlockChannel implements BlockChannel {

    private static final Logger LOGGER = LoggerFactory.getLogger(WriteBlockChannel.class);

    private final SimpleAuroraFileMeta auroraFileMeta;
    private final FileChannel channel;

    private final Closer closer = Closer.create();
    private volatile boolean isDestroyed = false;
    private String destroyInfo = "no more detail";
    private volatile boolean isClosed = false;

    private Lock lock = new ReentrantLock();
    private long currentBlockId = 0;
    private long channelId = Ids.runtimeIncreaseId();

    public WriteBlockChannel(SimpleAuroraFileMeta auroraFileMeta, FileChannel channel) {
        this.auroraFileMeta = auroraFileMeta;
        this.channel = channel;
        // Closing closes the file channel and releases this writer from the file meta. That
        // release requires the file to be FINISH or CORRUPTION.
        this.closer.register(channel);
        this.closer.register(() -> {
            auroraFileMeta.releaseWrite(this);
        });
    }

    public String getDestroyInfo() {
        return destroyInfo;
    }

    public long appendBlock(Block block, Pair<ByteArrayOutputStream, CRC32> byteArrayOutputStreamCRC32Pair) throws IOException {
        ByteArrayOutputStream byteArrayOutputStream = byteArrayOutputStreamCRC32Pair.getKey();
        CRC32 crc = byteArrayOutputStreamCRC32Pair.getValue();
        // The buffer and CRC are reset so one pair can be reused across calls. Serializing,
        // checksumming and compressing happen before taking the lock.
        byteArrayOutputStream.reset();
        crc.reset();
        BlockSerde.serialize(block, byteArrayOutputStream);
        byte[] data = byteArrayOutputStream.toByteArray();
        // The checksum covers the uncompressed bytes, whose size is stored as originalLength.
        crc.update(data, 0, data.length);
        byte[] checksum = crc.getValue();
        byte[] compress = Utils.compress(data);
        lock.lock();
        try {
            // These checks run under the lock, so a close or destroy cannot slip in between them
            // and the write.
            Preconditions.checkState(!isDestroyed, "The write channel:%s is destroyed.Cause by %s", channelId, destroyInfo);
            Preconditions.checkState(!isClosed, "The write channel:%s is closed", channelId);
            Preconditions.checkState(auroraFileMeta.isWriting(), "The file meta status is:%s ", auroraFileMeta.getFileState().toString());
            // The offset is read before writing. The id is only taken after the write returns, so
            // a failed write consumes no id.
            long offset = channel.position();
            long length = compress.length;
            channel.write(ByteBuffer.wrap(compress));
            long blockId = currentBlockId++;
            AuroraMeta.BlockDataMeta dataMeta = AuroraMeta.BlockDataMeta.newBuilder()
                    .setOffset(offset)
                    .setLength(length)
                    .setOriginalLength(data.length)
                    .setId(blockId)
                    .setChecksum(ByteString.copyFrom(checksum))
                    .build();
            auroraFileMeta.addBlockMeta(blockId, dataMeta);
            return blockId;
        } finally {
            lock.unlock();
        }
    }

    @Override
    public long appendBlock(Block block) throws IOException {
        // This allocates a new buffer and CRC per call; pass a pair to the other overload to reuse
        // them.
        return appendBlock(block, Pair.create(new ByteArrayOutputStream(), new CRC32()));
    }

    @Override
    public Optional<Block> readBlock(long id) throws IOException {
        throw new UnsupportedOperationException();
    }

    @Override
    public long channelId() {
        return channelId;
    }


    @Override
    public void close() throws IOException {
        lock.lock();
        try {
            // Repeated closes do nothing.
            if (!isClosed) {
                isClosed = true;
                closer.close();
            }
        } finally {
            lock.unlock();
        }
    }

    @Override
    public void destroy(String info) throws IOException {
        lock.lock();
        try {
            // On a file that is already FINISH or CORRUPTION, destroy only logs. Otherwise the
            // channel is marked destroyed and the file is failed to CORRUPTION. Either way the
            // channel is closed.
            if (getFileMeta().isImmutable()) {
                LOGGER.warn("Channel:{} finished already", channelId());
            } else {
                isDestroyed = true;
                this.destroyInfo = info;
                failed(info);
            }
            close();
        } finally {
            lock.unlock();
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        WriteBlockChannel that = (WriteBlockChannel) o;
        // Equality uses only channelId, matching hashCode.
        return channelId == that.channelId;
    }

    public void finish() {
        auroraFileMeta.writeFinish(this);
    }

    public void safeFinish() {
        // finish throws unless the file is WRITING, so an already finished or corrupted file is
        // skipped here.
        if (!auroraFileMeta.isImmutable()) {
            finish();
        }
    }

    public void failed(String info) {
        lock.lock();
        try {
            // writeFailed requires this channel to still be the file's writer.
            if (!auroraFileMeta.isCorrupted()) {
                auroraFileMeta.writeFailed(this, info);
            }
        } finally {
            lock.unlock();
        }
    }


    public boolean isFailed() {
        return auroraFileMeta.isCorrupted();
    }

    public boolean isFinish() {
        return auroraFileMeta.isFinished();
    }

    @Override
    public int hashCode() {
        return Objects.hash(channelId);
    }

    @Override
    public SimpleAuroraFileMeta getFileMeta() {
        return auroraFileMeta;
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
