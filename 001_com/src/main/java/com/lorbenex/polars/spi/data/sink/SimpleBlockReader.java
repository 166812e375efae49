/*
 * Reads blocks of a BlockFile back from disk. readBlock looks up the block's BlockInfo by id,
 * reads its compressed bytes at the stored offset, decompresses them to the recorded original
 * length, checks a CRC32 of the result against the stored checksum, and deserializes a Block. The
 * file channel opens on the first read and is registered with the closer, next to the callback
 * that frees the BlockFile's reader slot, so close releases both. One lock serializes reads and
 * close, and so also guards the shared CRC32.
 */
package com.lorbenex.polars.spi.data.sink;

import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.report.common.io.Closer;
import com.lorbenex.polars.spi.data.Block;
import com.lorbenex.polars.spi.data.BlockSerde;
import com.lorbenex.polars.spi.data.column.tools.EncodingUtils;
import com.lorbenex.polars.spi.data.utils.IOUtils;
import com.lorbenex.polars.spi.data.utils.Ids;
import com.lorbenex.polars.spi.data.utils.Utils;

import java.io.ByteArrayInputStream;
import java.io.Closeable;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.file.Path;
import java.util.Objects;
import java.util.Optional;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;
import java.util.zip.CRC32;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SimpleBlockReader implements Closeable,BlockReader {
    private final static Logger LOGGER = LoggerFactory.getLogger(SimpleBlockReader.class);
    private final Closer closer = Closer.create();
    private final Path diskFilePath;
    private final BlockFile blockFile;

    private FileChannel channel;
    private String destroyInfo = "no more detail";
    private volatile boolean isClosed = false;

    /**
     * Held across each whole readBlock call, so the lazily opened channel and the reused crc32 are
     * never touched by two threads at once.
     */
    private Lock lock = new ReentrantLock();
    private CRC32 crc32 = new CRC32();


    /**
     * Identity used by equals and hashCode and named in error messages.
     */
    private long channelId = Ids.runtimeIncreaseId();

    public SimpleBlockReader(BlockFile blockFile) {
        this.blockFile=blockFile;
        this.diskFilePath = blockFile.getTargetFile();
        // Registered at construction, so closing frees the BlockFile's reader slot even if no
        // block was ever read.
        closer.register(()->blockFile.releaseReader(this));
    }

    private FileChannel getChannel() {
        // The channel opens on first use; an IOException is rethrown unchecked as
        // IllegalStateException, and the channel is registered for closing only once it has
        // opened.
        if (channel == null) {
            try {
                channel = IOUtils.createReadableFileChannel(this.diskFilePath);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            this.closer.register(channel);
        }
        return channel;
    }

    private ByteBuffer read(BlockInfo chunk) throws IOException {
        // ByteBuffer capacity is an int, so a stored length above Integer.MAX_VALUE cannot be held
        // in one buffer.
        if (chunk.getLength() > Integer.MAX_VALUE) {
            throw new UnsupportedOperationException("Block data length over flow");
        }
        ByteBuffer buffer = ByteBuffer.allocate((int) chunk.getLength());
        // A positional read starts at the block's offset and does not move the channel's own
        // position.
        getChannel().read(buffer, chunk.getOffset());
        // flip sets the limit to the bytes read and the position back to 0, so the later get
        // copies from the start of the block.
        buffer.flip();
        return buffer;
    }




    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        SimpleBlockReader that = (SimpleBlockReader) o;
        return channelId == that.channelId;
    }

    @Override
    public int hashCode() {
        return Objects.hash(channelId);
    }

    @Override
    public Optional<Block> readBlock(long id) throws IOException {
        lock.lock();
        try {
            // Once the reader is closed, every read is refused here, before the block map or the
            // file is touched.
            Preconditions.checkState(!this.isClosed, "Causing the write channel:%s is closed now,can't read block anymore", this.channelId);
            Optional<BlockInfo> optional = blockFile.get(id);
            if (optional.isPresent()) {
                BlockInfo blockDataMeta = optional.get();
                ByteBuffer data = read(blockDataMeta);
                // The cast cannot overflow because read already rejected lengths above
                // Integer.MAX_VALUE.
                int compressedDataLength = (int) blockDataMeta.getLength();
                byte[] checksum = blockDataMeta.getChecksum();
                byte[] compressData = new byte[compressedDataLength];
                data.get(compressData);
                byte[] r = Utils.decompress(compressData, 0, (int) blockDataMeta.getOriginalLength());
                // crc32 is reused across calls, and without this reset its value would carry over
                // from earlier blocks.
                this.crc32.reset();
                this.crc32.update(r, 0, r.length);
                byte[] checksum0 = EncodingUtils.toBytes(this.crc32.getValue());
                // A mismatch stops the read instead of deserializing corrupt bytes.
                Preconditions.checkState(Utils.equals(checksum, checksum0));
                return Optional.of(BlockSerde.deserialize(new ByteArrayInputStream(r)));
            }
            // An unknown id gives an empty result without opening the file.
            return Optional.empty();
        } finally {
            lock.unlock();
        }
    }

    @Override
    public void close() throws IOException {
        lock.lock();
        try {
            // A second close does nothing.
            if (!this.isClosed) {
                this.isClosed = true;
                this.closer.close();
            }
        } finally {
            lock.unlock();
        }

    }

}
