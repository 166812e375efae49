package com.lorbenex.polars.core.vfs;

import com.lorbenex.polars.core.PersistUtils;
import com.lorbenex.polars.core.SpacePathSystem;
import com.lorbenex.polars.core.XPath;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.report.common.io.Closer;
import com.lorbenex.polars.spi.data.utils.Utils;
import com.lorbenex.polars.utils.Checksum;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.file.Path;
import java.util.Objects;

import javax.annotation.concurrent.NotThreadSafe;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The output mechanism of V-File. After creating a V-File instance, the writer was created.
 * Write the chunk to the host file by the channel that the *PathProvider* provides.
 * It should be noted that the write of chunk is not synchronized, that is, if the write chunk concurrently may cause
 * the loss of the written data or cause the file to crash.
 */
@NotThreadSafe
public class VirtualFileOutput implements ChunkOutput {

    /**
     * 24 = 4 (original length) + 4 (compressed length or -1) + 8 (serial) + 8 (checksum).
     */
    public static final int CHUNK_HEADER_LENGTH = 24;

    /**
     * Marker in the compressed-length slot for a payload stored as is. Readers treat only a
     * positive value as compressed.
     */
    public static final int UNCOMPRESS_VERSION = -1;

    /**
     * One instance per output, reset after each chunk. Sharing it is why writes must stay on one
     * thread.
     */
    private final Checksum crc32 = VirtualFileSystem.defaultChecksum();

    private static final Logger LOGGER = LoggerFactory.getLogger(VirtualFileOutput.class);

    private final XPathVFSystem spacePathSystem;

    private final VirtualFileSystem fileSystem;

    private final VirtualFile file;

    /**
     * PathProvider's responsible in providing writable file channel,
     * And bind to chunks that this file should be take.
     */
    private final PathProvider pathProvider;

    private final Closer closer = Closer.create();

    private boolean closed = false;

    public VirtualFileOutput(VirtualFile file, XPathVFSystem spacePathSystem, VirtualFileSystem fileSystem) {
        this.file = file;
        this.spacePathSystem = spacePathSystem;
        this.pathProvider = new DefaultPathProvider();

        // Binds the provider to the file. The closer later ends the channel, persists the file
        // index and releases the read lock.
        file.register(pathProvider);
        this.fileSystem = fileSystem;
        this.closer.register(pathProvider);
        this.closer.register(() -> fileSystem.persist(file));
        this.closer.register(file::unlockRead);
    }

    /**
     * Registers nothing with the closer, so close() on this instance only sets the closed flag.
     */
    public VirtualFileOutput(VirtualFile file, SpacePathSystem spacePathSystem, VirtualFileSystem fileSystem,
                             PathProvider pathProvider
    ) {
        this.file = file;
        this.spacePathSystem = spacePathSystem;
        this.pathProvider = pathProvider;
        file.register(pathProvider);
        this.fileSystem = fileSystem;
    }

    /**
     * The checksum is taken over the uncompressed bytes, so readers verify after decompressing.
     * The return value is the recorded chunk length: 1000 bytes compressing to 300 give 24 + 300 =
     * 324.
     */
    public static int writeInner(long serial, byte[] data, FileChannel channel, Checksum crc32) throws IOException {
        crc32.update(data, 0, data.length);

        final byte[] checksum = crc32.getValue();

        // Reset straight after use so the shared instance starts clean for the next chunk.
        crc32.reset();

        byte[] compress = Utils.compress(data);

        final int totalLength = CHUNK_HEADER_LENGTH + compress.length;

        ByteBuffer byteBuffer = ByteBuffer.allocate(totalLength);
        byteBuffer.putInt(data.length);
        byteBuffer.putInt(compress.length);
        byteBuffer.putLong(serial);
        byteBuffer.put(checksum);
        byteBuffer.put(compress);
        byteBuffer.flip();
        // Relative write at the channel's current position, which setPosition aligned with
        // file.currentPosition.
        channel.write(byteBuffer);

        return totalLength;
    }

    /**
     * the chunk data format is like :
     * int originalDataLength
     * int compressedDataLength
     * long serial  the serial of the data
     * byte[8] crc32 checksum
     * byte[] compressedData
     *
     */
    public static void writeChunkData(ByteBuffer data, FileChannel channel) throws IOException {
        //write data
        channel.write(data);
    }

    /**
     * Same layout with -1 and the raw bytes: 1000 bytes give 24 + 1000 = 1024.
     */
    public static int writeUncompress(long serial, byte[] data, FileChannel channel, Checksum crc32) throws IOException {
        crc32.update(data, 0, data.length);

        final byte[] checksum = crc32.getValue();

        crc32.reset();

        final int totalLength = CHUNK_HEADER_LENGTH + data.length;

        ByteBuffer byteBuffer = ByteBuffer.allocate(totalLength);
        byteBuffer.putInt(data.length);
        byteBuffer.putInt(UNCOMPRESS_VERSION);
        byteBuffer.putLong(serial);
        byteBuffer.put(checksum);
        byteBuffer.put(data);
        byteBuffer.flip();
        channel.write(byteBuffer);

        return totalLength;
    }

    /**
     * Readers parse a 24-byte header at the chunk offset, so data must already begin with one.
     */
    public static int writeChunkData(long serial, byte[] data, FileChannel channel, Checksum crc32) throws IOException {
        //write data
        channel.write(ByteBuffer.wrap(data));
        return data.length;
    }


    protected PathProvider getPathProvider() {
        return this.pathProvider;
    }

    public VirtualFile getFile() {
        return file;
    }

    public byte[] persist() throws IOException {
        return PersistUtils.toByteArray(this.file::serialize);
    }

    public long getFileMaxId() {
        return this.file.getMaxSerial();
    }

    /**
     * Write method
     * The same file only provides a single write stream writing data, the writing method is not thread-safe.
     */
    public void write(final long serial, final byte[] data, final WriteOperation operation) throws IOException {
        // Rejects a serial the file cannot take, since chunks are never overwritten.
        Preconditions.checkArgument(this.file.isValid(serial),
                "serial:[%s] may exists in file,vfs not support overwrite", serial);
        Preconditions.checkState(!this.closed, "vfs output is closed");
        if (LOGGER.isTraceEnabled()) {
            LOGGER.trace("Write file:{},chunk:{}", this.file.currentPath, serial);
        }

        // The path may switch first, so the channel opened next and the chunk's recorded path
        // refer to the same host file.
        this.file.checkSwitchPath();
        final FileChannel fileChannel;
        try {
            fileChannel = this.getOutput();
        } catch (UncheckedIOException e) {
            throw e.getCause();
        }
        // The chunk is recorded only after the write returns, so a failing write adds no index
        // entry.
        final int length = operation.write(serial, data, fileChannel, this.crc32);
        this.recordChunk(serial, length);
    }

    /**
     * Writes a single chunk
     *
     * @param serial the serial of the chunk to be write.
     * @param data   the original chunk data,it is not compressed or encoded data
     * @throws IOException
     */
    @Override
    public void write(final long serial, final byte[] data) throws IOException {
        this.write(serial, data, VirtualFileOutput::writeInner);
    }

    /**
     * After completing the writing of the chunk, record the chunk in the file
     * and notify the path provider.
     *
     * @param serial serial
     * @param length written chunk length
     */
    private void recordChunk(long serial, int length) {
        final Chunk chunk = Chunk.create(serial, this.file.currentPosition, length, this.file.currentPath);
        this.file.add(chunk);
        this.pathProvider.recordChunkWritten(chunk);
    }


    private FileChannel getOutput() {
        return this.pathProvider.getCurrent();
    }

    /**
     * Store the file to persist the index information of the file into the local directory structure.
     *
     * @throws IOException IOException
     */
    @Override
    public void close() throws IOException {
        // Idempotent: the closer's actions run at most once.
        if (!closed) {
            closed = true;
            this.closer.close();
        }
    }

    /**
     * Default PathProvider, read and write chunks are directly written
     */
    public class DefaultPathProvider implements PathProvider {

        private FileChannel current;

        private XPath path;
        /**
         * the 128 header bytes following the magic data of the disk file
         */
        private ByteBuffer headerData = null;

        @Override
        public FileChannel getCurrent() {
            // Opened lazily after init or a path switch. An IOException is logged and rethrown
            // unchecked, leaving no half-opened channel behind.
            if (this.current == null) {
                try {
                    this.current = VirtualFileSystem.defaultOutput(this.currentDiskPath());
                    final long fileSize = this.current.size();
                    this.setPositionAndCheckConsistent(fileSize);
                    // The header reads and writes use absolute offsets, so the position set just
                    // before is kept.
                    this.prepareOpenHeader(fileSize);

                } catch (IOException e) {
                    LOGGER.error("open default output failed, file:[{}]",
                            this.currentDiskPath(), e
                    );
                    if (this.current != null) {
                        try {
                            this.current.close();
                        } catch (IOException closeError) {
                            e.addSuppressed(closeError);
                        }
                        this.current = null;
                    }
                    throw new UncheckedIOException(e);
                }
            }
            return this.current;
        }

        public void setPositionAndCheckConsistent(long fileSize) throws IOException {
            // A mismatch is only logged. The position is always forced to file.currentPosition, so
            // the vfs index wins and any disk bytes past it get overwritten.
            if (fileSize != 0 && fileSize != file.currentPosition) {
                LOGGER.error(
                        "Disk file:{} pos is:{},but vfs file:{} pos is:{},data not match.There maybe crash down or such situation to make writer closing failed,please check log to get more info.Now,force move file position to vfs position to make data consistent",
                        this.currentDiskPath().toString(),
                        this.current.position(),
                        this.path.toString(),
                        file.currentPosition
                );
            }
            this.setPosition();
        }

        protected void setPosition() throws IOException {
            this.current.position(file.currentPosition);
        }

        public void prepareOpenHeader(long fileSize) throws IOException {
            // Only a file of at least 144 bytes (16 magic + 128 header) can hold a header.
            if (fileSize >= VirtualFileHeader.HEADER_LENGTH) {
                final ByteBuffer magicData = ByteBuffer.allocate(VirtualFileHeader.MAGIC_LENGTH);

                this.current.read(magicData, 0);
                magicData.flip();

                // After flip the buffer covers bytes 0..16, so equals compares all 16 magic bytes.
                if (Objects.equals(magicData, VirtualFileHeader.MAGIC_BUFFER)) {
                    //read header data,seek to MAGIC bytes then read 128 bytes
                    this.headerData = ByteBuffer.allocate(VirtualFileHeader.HEADER_DATA_LENGTH);
                    this.current.read(this.headerData, VirtualFileHeader.MAGIC_LENGTH);

                    if (VirtualFileHeader.isWriteClose(this.headerData)) {
                        // The read left position and limit at 128; flip rewinds so the whole
                        // header is written back.
                        this.headerData.flip();
                        //set it open and force flush data to disk.
                        VirtualFileHeader.setWriteOpen(this.headerData);
                        this.current.write(this.headerData, VirtualFileHeader.MAGIC_LENGTH);
                        // Made durable before any chunk is appended. After a crash the header
                        // still reads OPEN, and the next open logs that.
                        this.current.force(true);
                    } else if (VirtualFileHeader.isWriteOpen(this.headerData)) {
                        //the file has been opened but not closed yet,may be the system or power crash down,just log error.
                        LOGGER.error(
                                "virtual file:[{}] is open status,system will force append data at the file tail",
                                this.currentDiskPath().toString()
                        );
                    } else {
                        LOGGER.error(
                                "virtual file:[{}] is not closed status,system will force append data at the file tail",
                                this.currentDiskPath().toString()
                        );
                    }
                } else {
                    LOGGER.error(
                            "the file:[{}] not start with specific magic data, "
                                    + "system don't do anything expect append data at the virtual file position",
                            this.currentDiskPath()
                    );
                    // With no header, closing writes no status, leaving the start of a file
                    // without the magic untouched.
                    this.headerData = null;
                }
            } else if (fileSize == 0) {
                //the file is a empty file,write headers to it.
                this.freshFile();
            } else {
                // Between 1 and 143 bytes: too short for a header and not empty, so it is treated
                // like a file without the magic.
                LOGGER.error(
                        "the file:[{}] not start with specific magic data, "
                                + "system don't do anything expect append data as at the virtual file position",
                        this.currentDiskPath()
                );
                this.headerData = null;
            }
        }

        /**
         * A failure is only logged, and writing continues without a freshly written header.
         */
        private void freshFile() {
            try {
                this.headerData = VirtualFileHeader.initNewFileChannel(this.current);
            } catch (IOException e) {
                LOGGER.error("tag file:[{}] got error", this.currentDiskPath(), e);
            }
        }

        /**
         * @return the disk path of the current path, resolved by spacePathSystem
         */
        @Override
        public Path currentDiskPath() {
            return spacePathSystem.getDiskFilePath(this.path);
        }

        @Override
        public void init(XPath path) {
            this.path = path;
        }

        @Override
        public void recordChunkWritten(final Chunk chunk) {
        }

        @Override
        public void switchPath(XPath path) {
            try {
                // Ends the old channel before switching, so its close status lands in the old
                // file. If that fails, the path stays unchanged.
                this.endCurrentChannel();
                this.path = path;
            } catch (IOException e) {
                LOGGER.error("build switch", e);
            }
        }

        private void endCurrentChannel() throws IOException {
            if (this.current != null) {
                // Status, then force, then close: the CLOSE status is durable before the channel
                // goes away.
                this.setFileCloseStatus();
                this.current.force(true);
                this.current.close();
                this.current = null;
            }
        }

        private void setFileCloseStatus() {
            try {
                if (this.headerData != null) {
                    VirtualFileHeader.setWriteClose(this.headerData);
                    // An earlier write consumed the buffer, so it is rewound to cover all 128
                    // bytes. The absolute write leaves the channel position alone.
                    this.headerData.limit(this.headerData.capacity());
                    this.headerData.position(0);
                    this.current.write(this.headerData, VirtualFileHeader.MAGIC_LENGTH);
                }
            } catch (IOException e) {
                LOGGER.error("tag file:[{}] got error", this.currentDiskPath(), e);
            }
        }

        @Override
        public void close() throws IOException {
            if (this.current != null) {
                this.endCurrentChannel();
            }
            // Runs even when no channel was ever opened.
            file.unregister(this);
        }
    }

    /**
     * Writes one chunk at the channel's current position and returns the number of bytes written,
     * which becomes the chunk length.
     */
    public interface WriteOperation {

        /**
         * write io operation
         */
        int write(long serial, byte[] data, FileChannel channel, Checksum crc32) throws IOException;
    }
}
