/*
 * Reads chunks of a VirtualFile back from their host disk files. Each read looks up the Chunk by
 * serial, gets a channel to the chunk's host file and reads chunk.length bytes at chunk.offset. At
 * most one channel is open: it is reused while consecutive chunks share a host path and is closed
 * and replaced when the path changes. Chunk bytes start with a 24-byte header (original length,
 * compressed length, serial, 8 checksum bytes); the decoding reads check the serial, decompress or
 * copy the payload and compare a CRC32 of the result. close releases the channel and the file's
 * read lock once.
 */
package com.lorbenex.polars.core.vfs;

import com.lorbenex.polars.core.XPath;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.spi.data.column.tools.EncodingUtils;
import com.lorbenex.polars.spi.data.utils.IOUtils;
import com.lorbenex.polars.tools.Reference;
import com.lorbenex.polars.utils.CRC32;
import com.lorbenex.polars.utils.Checksum;
import com.lorbenex.polars.utils.Utils;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.Optional;

import javax.annotation.concurrent.NotThreadSafe;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * VFile reader.
 */
@NotThreadSafe
public class VirtualFileInput implements ChunkInput {

    private static final Logger LOGGER = LoggerFactory.getLogger(VirtualFileInput.class);

    /**
     * Resolves a chunk's host XPath to the disk file that is opened for reading.
     */
    private final XPathVFSystem spacePathSystem;

    private final VirtualFile file;

    /**
     * this impl is not a thread safe implements.It's not lock-free,And will make violation concurrent
     * access and modify.
     *
     */
    private VirtualFileInput.ChunkInputStream current;

    /**
     * Makes close idempotent, so file.unlockRead runs only on the first call.
     */
    private boolean closed = false;


    public VirtualFileInput(VirtualFile file, XPathVFSystem spacePathSystem) {
        this.file = file;
        this.spacePathSystem = spacePathSystem;
    }

    /**
     * Paths are compared as UTF-8 bytes of their string form. With chunks A and B in host1 and C
     * in host2, reading A opens host1, B reuses it, and C closes host1 and opens host2.
     */
    private VirtualFileInput.ChunkInputStream getInput(Chunk chunk) throws IOException {
        if (this.current == null) {
            this.current = this.create(chunk);
        } else if (!Utils.equals(this.current.pathBytes, chunk.getHostPathBytes())) {
            this.current.close();
            this.current = this.create(chunk);
        }
        return this.current;
    }

    private VirtualFileInput.ChunkInputStream create(Chunk chunk) throws IOException {
        Path diskFilePath = this.spacePathSystem.getDiskFilePath(chunk.getHostPath());
        return new VirtualFileInput.ChunkInputStream(IOUtils.createReadableFileChannel(diskFilePath), chunk.getHostPath());
    }

    /**
     * Empty before the first read and after closeCurrentFile.
     */
    @Override
    public Optional<XPath> getCurrentPath() {
        if (this.current == null) {
            return Optional.empty();
        }
        return Optional.ofNullable(this.current.path);
    }

    @Override
    public long[] getChunkIds() {
        return file.chunksBySerial.keySet().stream().mapToLong(Long::longValue).toArray();
    }

    /**
     * Reuses two caller-held buffers: readDataHolder for the raw chunk bytes and columnDataHolder
     * for the decoded bytes, growing each only when too small. The result is columnDataHolder's
     * buffer, so it is valid only until the next call that uses the same holder.
     */
    @Override
    public Optional<ByteBuffer> read(long serial, Reference<ByteBuffer> readDataHolder, Reference<ByteBuffer> columnDataHolder) throws IOException {
        Chunk chunk = this.file.getChunk(serial);
        if (chunk != null) {
            VirtualFileInput.ChunkInputStream inputStream = this.getInput(chunk);
            //step1 read remain data,remain means except data
            ByteBuffer data = inputStream.read(chunk, readDataHolder.get());
            // The inner read allocates a larger buffer when the held one is too small and returns
            // it, so it is handed back here for the next call to reuse.
            readDataHolder.compareSet(data);
            //step2 read header
            int originalDataLength = data.getInt();
            final int compressedDataLength = data.getInt();
            long innerSerial = data.getLong();
            byte[] checksum = new byte[8];
            data.get(checksum);

            // A different serial on disk means the chunk's offset points at another record, so the
            // read fails rather than returning wrong data.
            Preconditions.checkState(serial == innerSerial, "specific serial is:%s,serial on disk is:%s", serial, innerSerial);

            ByteBuffer originalSlice = columnDataHolder.get();
            // For example, a holder of capacity 4096 and an original length of 10000 gets a new
            // 10000-byte buffer, which is stored back in the holder.
            if (originalSlice.capacity() < originalDataLength) {
                originalSlice = ByteBuffer.allocate(originalDataLength);
                columnDataHolder.compareSet(originalSlice);
            }
            // Resets position and limit left by an earlier use; the limit is set to the decoded
            // length at the end.
            originalSlice.clear();

            if (compressedDataLength > 0) {
                com.lorbenex.polars.spi.data.utils.Utils.decompress(data, 24, originalSlice, 0, originalDataLength);
            } else {
                // A non-positive compressed length means the payload is stored as is; the copy
                // relies on the raw buffer being heap-backed with its data starting at array index
                // 0.
                System.arraycopy(data.array(), 24, originalSlice.array(), 0, originalDataLength);
            }
            byte[] decompressed = originalSlice.array();

            // The checksum covers the decoded bytes, matching the writers, which checksum the
            // original data before compressing it.
            Checksum crc32 = new CRC32();
            crc32.update(decompressed, 0, originalDataLength);
            final byte[] checksum0 = crc32.getValue();
            Preconditions.checkState(Utils.equals(checksum, checksum0));

            // Callers see exactly originalDataLength bytes even when the reused buffer is larger.
            originalSlice.limit(originalDataLength);
            return Optional.of(originalSlice);

        } else {
            // An unknown serial gives an empty result instead of an exception.
            return Optional.empty();
        }
    }

    /**
     * Allocating variant: each call reads into a fresh chunk-sized buffer and returns a new array
     * holding the original data.
     */
    @Override
    public Optional<byte[]> read(long serial) throws IOException {
        Chunk chunk = this.file.getChunk(serial);
        if (chunk != null) {
            VirtualFileInput.ChunkInputStream inputStream = this.getInput(chunk);
            ByteBuffer data = inputStream.read(chunk);
            int originalDataLength = data.getInt();
            final int compressedDataLength = data.getInt();
            //this means the the chunk data is compressed
            if (compressedDataLength > 0) {
                long innerSerial = data.getLong();
                byte[] checksum = new byte[8];
                data.get(checksum);

                Preconditions.checkState(serial == innerSerial, "specific serial is:%s,serial on disk is:%s", serial, innerSerial);

                byte[] compressData = new byte[compressedDataLength];
                data.get(compressData);
                byte[] decompressed = com.lorbenex.polars.spi.data.utils.Utils.decompress(compressData, 0, originalDataLength);

                Checksum crc32 = new CRC32();
                crc32.update(decompressed, 0, decompressed.length);
                final byte[] checksum0 = crc32.getValue();
                Preconditions.checkState(Utils.equals(checksum, checksum0));
                return Optional.of(decompressed);
            } else {
                //this means the data is not compressed
                Preconditions.checkArgument(compressedDataLength == VirtualFileOutput.UNCOMPRESS_VERSION);
                // Reached only when the compressed length equals UNCOMPRESS_VERSION; zero or any
                // other non-positive value fails the check above.
                long innerSerial = data.getLong();
                byte[] checksum = new byte[8];
                data.get(checksum);

                Preconditions.checkState(serial == innerSerial, "specific serial is:%s,serial on disk is:%s", serial, innerSerial);

                byte[] originalData = new byte[originalDataLength];
                data.get(originalData);
                Checksum crc32 = new CRC32();
                crc32.update(originalData, 0, originalData.length);
                final byte[] checksum0 = crc32.getValue();
                Preconditions.checkState(Utils.equals(checksum, checksum0));
                return Optional.of(originalData);
            }

        } else {
            return Optional.empty();
        }
    }

    /**
     * Returns the raw record, header included, positioned at 0 with limit chunk.length; nothing is
     * checked or decoded.
     */
    public Optional<ByteBuffer> readChunkData(long serial) throws IOException {
        Chunk chunk = this.file.getChunk(serial);
        if (chunk != null) {
            VirtualFileInput.ChunkInputStream inputStream = this.getInput(chunk);
            ByteBuffer data = inputStream.read(chunk);
            return Optional.of(data);
        } else {
            return Optional.empty();
        }
    }


    /**
     * Like readChunkData(long) but reads into the stash buffer, replacing it in the Reference when
     * too small, so the result is overwritten by the next call with the same stash.
     */
    public Optional<ByteBuffer> readChunkData(long serial, Reference<ByteBuffer> stash) throws IOException {
        Chunk chunk = this.file.getChunk(serial);
        if (chunk != null) {
            VirtualFileInput.ChunkInputStream inputStream = this.getInput(chunk);
            ByteBuffer data = inputStream.read(chunk, stash);
            return Optional.of(data);
        } else {
            return Optional.empty();
        }
    }

    /**
     * Memory-maps the record instead of copying it. Only the serial is checked: the length values
     * are discarded, the checksum bytes are read but not compared, and the payload is returned as
     * stored, possibly compressed.
     */
    @Override
    public Optional<ByteBuffer> readDirect(long serial) throws IOException {
        Chunk chunk = this.file.getChunk(serial);
        if (chunk != null) {
            VirtualFileInput.ChunkInputStream inputStream = this.getInput(chunk);
            ByteBuffer data = inputStream.readDirect(chunk);
            //the buffer header is: int originalLength ,int compressedLength ,long serial
            EncodingUtils.readBigEndianInt(data);
            EncodingUtils.readBigEndianInt(data);
            long innerSerial = EncodingUtils.readBigEndianLong(data);
            byte[] checksum = new byte[8];
            data.get(checksum);
            Preconditions.checkState(serial == innerSerial, "specific serial is:%s,serial on disk is:%s", serial, innerSerial);
            return Optional.of(data);
        } else {
            return Optional.empty();
        }
    }


    /**
     * Closes the open channel, if any, then releases the file's read lock.
     */
    @Override
    public void close() throws IOException {
        if (!this.closed) {
            this.closed = true;
            if (this.current != null) {
                this.current.close();
            }
            this.file.unlockRead();
        }
    }

    /**
     * Unlike close, the reader stays usable and the lock is kept; the next read reopens a channel.
     */
    public void closeCurrentFile() throws IOException {
        if (this.current != null) {
            this.current.close();
            this.current = null;
        }
    }


    /**
     * Pairs an open channel with its host path and that path's UTF-8 bytes, which getInput
     * compares to decide whether the channel can be reused.
     */
    private class ChunkInputStream {

        public FileChannel channel;

        public XPath path;

        public byte[] pathBytes;

        public ChunkInputStream(FileChannel channel, XPath path) {
            this.channel = channel;
            this.path = path;
            this.pathBytes = path.toString().getBytes(StandardCharsets.UTF_8);
        }

        /**
         * Allocates a new buffer of exactly chunk.length on every call.
         */
        public ByteBuffer read(Chunk chunk) throws IOException {
            return this.read(chunk, new Reference<>(ByteBuffer.allocate(chunk.length)));
        }

        public ByteBuffer read(Chunk chunk, Reference<ByteBuffer> stash) throws IOException {
            if (stash.get().capacity() < chunk.length) {
                stash.compareSet(ByteBuffer.allocate(chunk.length));
            }
            ByteBuffer buffer = stash.get();
            buffer.clear();
            // Setting the limit to chunk.length stops the read at the end of this chunk even when
            // the stash is larger.
            buffer.limit(chunk.length);
            this.channel.read(buffer, chunk.offset);
            // After the read, position equals the bytes read; flip makes that the limit and resets
            // position to 0, so a full read of a 100-byte chunk gives position 0 and limit 100.
            buffer.flip();
            return buffer;
        }

        public ByteBuffer readDirect(Chunk chunk) throws IOException {
            // A mapping stays valid after its channel is closed, so switching host files in
            // getInput does not invalidate buffers already returned.
            MappedByteBuffer map = this.channel.map(FileChannel.MapMode.READ_ONLY, chunk.offset, chunk.length);
            map.order(ByteOrder.nativeOrder());
            return map;
        }

        /**
         * When the given buffer is too small a new one is allocated and only returned, so callers
         * must use the return value rather than the argument.
         */
        public ByteBuffer read(Chunk chunk, ByteBuffer buffer) throws IOException {
            if (buffer.capacity() < chunk.length) {
                buffer = ByteBuffer.allocate(chunk.length);
            }
            buffer.clear();
            buffer.limit(chunk.length);
            this.channel.read(buffer, chunk.offset);
            buffer.flip();
            return buffer;
        }

        public void close() throws IOException {
            this.channel.close();
        }

    }

    public VirtualFile getFile() {
        return file;
    }
}
