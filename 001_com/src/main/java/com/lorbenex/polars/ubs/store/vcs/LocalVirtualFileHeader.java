/*
 * Holds per-file bookkeeping in a protobuf builder and stores it on disk as a small framed file at
 * the path toDiskPath gives for the target XPath. The bookkeeping covers a status flag, info text,
 * read, write and gc counts with their open and close timestamps, and the creation time. open and
 * create are the entry points: open parses an existing file after checking its magic bytes, while
 * create refuses an existing file and writes a new one marked available. Setters change only the
 * in-memory builder; the file is rewritten only by persist, which markDelete and markAvailable
 * call themselves. Every accessor takes a lock from readWriteLockHeader around the builder.
 */
package com.lorbenex.polars.ubs.store.vcs;

import com.lorbenex.polars.core.XPath;
import com.lorbenex.polars.io.ByteUtils;
import com.lorbenex.polars.protobuf.ByteString;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.spi.data.utils.IOUtils;
import com.lorbenex.polars.spi.data.utils.Utils;
import com.lorbenex.polars.ubs.proto.MatrixLocalFileHeaderProto;
import com.lorbenex.polars.ubs.proto.MatrixLocalFileStatusProto;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;
import java.util.function.Function;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LocalVirtualFileHeader implements VirtualFileHeader {
    private static final Logger LOGGER = LoggerFactory.getLogger(LocalVirtualFileHeader.class);
    private final XPath targetFile;
    private final Function<XPath, Path> toDiskPath;
    /**
     * Mutated in place by every setter; build() is called only in persist.
     */
    private final MatrixLocalFileHeaderProto.Builder headerProto;
    private final ReadWriteLock readWriteLockHeader = new ReentrantReadWriteLock();
    private final Lock writeLock = readWriteLockHeader.writeLock();
    private final Lock readLock = readWriteLockHeader.writeLock();
    /**
     * Written into the version field by persist; open does not read that field back.
     */
    public static final int CURRENT_VERSION = 1;
    /**
     * Written at offset 0 by persist and compared byte for byte by open, so a file not starting
     * with these four bytes is rejected.
     */
    public static final byte[] MAGIC_DATA = new byte[]{(byte) 0xf4, (byte) 0x22, (byte) 0xaa, (byte) 0x8e};

    private LocalVirtualFileHeader(XPath targetFile, Function<XPath, Path> toDiskPath, MatrixLocalFileHeaderProto.Builder headerProto) {
        this.targetFile = targetFile;
        this.toDiskPath = toDiskPath;
        this.headerProto = headerProto;
    }

    /**
     * Reads the 4-byte length at offset 8, then that many bytes from offset 12; flip resets the
     * position to 0 so parseFrom sees the whole record. A missing file or wrong magic fails the
     * precondition check, and an IOException is rethrown as IllegalStateException naming the
     * target.
     */
    public static LocalVirtualFileHeader open(XPath targetFile, Function<XPath, Path> toDiskPath) {
        final Path path = toDiskPath.apply(targetFile);
        Preconditions.checkState(path.toFile().exists(), "The file header:[%s] not exist", path);
        try (FileChannel fileChannel = IOUtils.createRandomAccessFileChannel(path, "r")) {
            ByteBuffer magic = ByteBuffer.allocate(Format.MAGIC_LENGTH);
            fileChannel.read(magic, Format.MAGIC_OFFSET);
            Preconditions.checkState(Utils.equals(magic.array(), MAGIC_DATA), "The magic not correct:[%s]", magic.array());

            ByteBuffer dataLength = ByteBuffer.allocate(Format.DATA_LENGTH_LENGTH);
            fileChannel.read(dataLength, Format.DATA_LENGTH_OFFSET);
            int length = dataLength.getInt(0);
            ByteBuffer data = ByteBuffer.allocate(length);
            fileChannel.read(data, Format.DATA_OFFSET);
            data.flip();
            return new LocalVirtualFileHeader(targetFile, toDiskPath, MatrixLocalFileHeaderProto.newBuilder(MatrixLocalFileHeaderProto.parseFrom(data)));
        } catch (IOException e) {
            throw new IllegalStateException(String.format("Path:[%s]", targetFile), e);
        }
    }

    /**
     * The timestamp is set before markAvailable because markAvailable persists, so the first file
     * written already carries the creation time; once this returns, the header file exists on
     * disk.
     */
    public static LocalVirtualFileHeader create(XPath targetFile, Function<XPath, Path> toDiskPath) {
        final Path path = toDiskPath.apply(targetFile);
        Preconditions.checkState(!path.toFile().exists(), "The file header:[%s] exist", path);
        LocalVirtualFileHeader virtualFileHeader = new LocalVirtualFileHeader(targetFile, toDiskPath, MatrixLocalFileHeaderProto.newBuilder());
        virtualFileHeader.setCreateTimestamp(System.currentTimeMillis());
        virtualFileHeader.markAvailable();
        return virtualFileHeader;
    }

    /**
     * Opens the header if its file is present, otherwise creates and persists a fresh one.
     */
    public static LocalVirtualFileHeader ensure(XPath targetFile, Function<XPath, Path> toDiskPath) {
        final Path path = toDiskPath.apply(targetFile);
        if (path.toFile().exists()) {
            return open(targetFile, toDiskPath);
        }
        return create(targetFile, toDiskPath);
    }

    public static boolean exist(XPath targetFile, Function<XPath, Path> toDiskPath) {
        final Path path = toDiskPath.apply(targetFile);
        return path.toFile().exists();
    }

    @Override
    public boolean isAvailable() {
        readLock.lock();
        try {
            return headerProto.getFlag() == MatrixLocalFileStatusProto.AVAILABLE;
        } finally {
            readLock.unlock();
        }
    }

    @Override
    public boolean isDelete() {
        readLock.lock();
        try {
            return headerProto.getFlag() == MatrixLocalFileStatusProto.DELETE;
        } finally {
            readLock.unlock();
        }
    }

    @Override
    public void appendInfo(String info) {
        writeLock.lock();
        try {
            ByteString bytes = headerProto.getInfo();
            String value =
                    bytes.toStringUtf8().trim().equals("") ? info : bytes.toStringUtf8() + "\n" + info;
            headerProto.setInfo(ByteString.copyFrom(value.getBytes(StandardCharsets.UTF_8)));
        } finally {
            writeLock.unlock();
        }
    }

    @Override
    public String getInfo() {
        readLock.lock();
        try {
            return headerProto.getInfo().toStringUtf8();
        } finally {
            readLock.unlock();
        }
    }

    @Override
    public void increaseReadCount() {
        writeLock.lock();
        try {
            // The count and the open timestamp change together, but they reach disk only at the
            // next persist.
            headerProto.setReadCount(headerProto.getReadCount() + 1);
            headerProto.setLastOpenReadTimestamp(System.currentTimeMillis());
        } finally {
            writeLock.unlock();
        }
    }

    @Override
    public long getReadCount() {
        readLock.lock();
        try {
            return headerProto.getReadCount();
        } finally {
            readLock.unlock();
        }
    }

    @Override
    public long getLastOpenReadTimestamp() {
        readLock.lock();
        try {
            return headerProto.getLastOpenReadTimestamp();
        } finally {
            readLock.unlock();
        }
    }


    @Override
    public void increaseWriteCount() {
        writeLock.lock();
        try {
            headerProto.setWriteCount(headerProto.getWriteCount() + 1);
            headerProto.setLastOpenWriteTimestamp(System.currentTimeMillis());
        } finally {
            writeLock.unlock();
        }
    }

    @Override
    public long getWriteCount() {
        readLock.lock();
        try {
            return headerProto.getWriteCount();
        } finally {
            readLock.unlock();
        }
    }

    @Override
    public long getLastOpenWriteTimestamp() {
        readLock.lock();
        try {
            return headerProto.getLastOpenWriteTimestamp();
        } finally {
            readLock.unlock();
        }
    }


    @Override
    public void increaseGcCount() {
        writeLock.lock();
        try {
            headerProto.setGcCount(headerProto.getGcCount() + 1);
            headerProto.setLastOpenGcTimestamp(System.currentTimeMillis());
        } finally {
            writeLock.unlock();
        }
    }

    @Override
    public long getGcCount() {
        readLock.lock();
        try {
            return headerProto.getGcCount();
        } finally {
            readLock.unlock();
        }
    }

    @Override
    public long getLastOpenGcTimestamp() {
        readLock.lock();
        try {
            return headerProto.getLastOpenGcTimestamp();
        } finally {
            readLock.unlock();
        }
    }

    @Override
    public long getLastCloseGcTimestamp() {
        readLock.lock();
        try {
            return headerProto.getLastCloseGcTimestamp();
        } finally {
            readLock.unlock();
        }
    }


    @Override
    public MatrixLocalFileStatusProto getFlag() {
        readLock.lock();
        try {
            return headerProto.getFlag();
        } finally {
            readLock.unlock();
        }
    }

    @Override
    public long getLastCloseWriteTimestamp() {
        readLock.lock();
        try {
            return headerProto.getLastCloseWriteTimestamp();
        } finally {
            readLock.unlock();
        }
    }

    @Override
    public long getLastCloseReadTimestamp() {
        readLock.lock();
        try {
            return headerProto.getLastCloseReadTimestamp();
        } finally {
            readLock.unlock();
        }
    }

    @Override
    public void closeRead() {
        writeLock.lock();
        try {
            // Close methods record only a timestamp; the matching counts are left unchanged.
            headerProto.setLastCloseReadTimestamp(System.currentTimeMillis());
        } finally {
            writeLock.unlock();
        }
    }

    @Override
    public void closeWrite() {
        writeLock.lock();
        try {
            headerProto.setLastCloseWriteTimestamp(System.currentTimeMillis());
        } finally {
            writeLock.unlock();
        }
    }

    @Override
    public void closeGc() {
        writeLock.lock();
        try {
            headerProto.setLastCloseGcTimestamp(System.currentTimeMillis());
        } finally {
            writeLock.unlock();
        }
    }

    @Override
    public void markDelete() {
        writeLock.lock();
        try {
            headerProto.setFlag(MatrixLocalFileStatusProto.DELETE);
            // Persisted at once, unlike counters and info; persist takes writeLock again, which
            // works because the lock is reentrant.
            persist();
        } finally {
            writeLock.unlock();
        }
    }

    @Override
    public void markAvailable() {
        writeLock.lock();
        try {
            headerProto.setFlag(MatrixLocalFileStatusProto.AVAILABLE);
            persist();
        } finally {
            writeLock.unlock();
        }
    }


    @Override
    public long getCreateTimestamp() {
        readLock.lock();
        try {
            return headerProto.getCreateTimestamp();
        } finally {
            readLock.unlock();
        }
    }

    protected void setCreateTimestamp(long timestamp) {
        writeLock.lock();
        try {
            headerProto.setCreateTimestamp(timestamp);
        } finally {
            writeLock.unlock();
        }
    }


    /**
     * Layout: magic at 0 (4 bytes), version at 4 (4 bytes), data length at 8 (4 bytes), data at
     * 12. For example, a 30-byte proto makes a 42-byte file.
     */
    public static class Format {
        public static int MAGIC_OFFSET = 0;
        public static int MAGIC_LENGTH = 4;
        public static int VERSION_OFFSET = MAGIC_OFFSET + MAGIC_LENGTH;
        public static int VERSION_LENGTH = 4;
        public static int DATA_LENGTH_OFFSET = VERSION_OFFSET + VERSION_LENGTH;
        public static int DATA_LENGTH_LENGTH = 4;
        public static int DATA_OFFSET = DATA_LENGTH_OFFSET + DATA_LENGTH_LENGTH;
    }

    @Override
    public void persist() {
        writeLock.lock();
        try {
            byte[] bytes = this.headerProto.build().toByteArray();
            // The millisecond suffix names a separate file, so the new content is fully written
            // there before the target is touched.
            XPath temp = XPath.get(targetFile.toString() + "_tmp_" + System.currentTimeMillis());
            final Path target = toDiskPath.apply(targetFile);
            final Path path = toDiskPath.apply(temp);
            try (final FileChannel fileChannel = IOUtils.createRandomAccessFileChannel(path, "rw")) {
                fileChannel.write(ByteBuffer.wrap(MAGIC_DATA), Format.MAGIC_OFFSET);
                fileChannel.write(ByteBuffer.wrap(ByteUtils.toBytes(CURRENT_VERSION)), Format.VERSION_OFFSET);
                fileChannel.write(ByteBuffer.wrap(ByteUtils.toBytes(bytes.length)), Format.DATA_LENGTH_OFFSET);
                // The length is written ahead of the data so open can size its buffer before
                // reading.
                fileChannel.write(ByteBuffer.wrap(bytes), Format.DATA_OFFSET);
            } catch (IOException e) {
                throw new IllegalStateException(String.format("Path:[%s]", targetFile), e);
            }
            try {
                // ATOMIC_MOVE with REPLACE_EXISTING swaps the temp file over the target in one
                // step, so a reader of the target sees either the old or the new complete header.
                // On a file system that cannot move atomically, Files.move throws and the error is
                // rethrown as IllegalStateException.
                Files.move(path, target, StandardCopyOption.ATOMIC_MOVE, StandardCopyOption.REPLACE_EXISTING);
            } catch (IOException e) {
                throw new IllegalStateException(String.format("Path:[%s]", targetFile), e);
            }
        } finally {
            writeLock.unlock();
        }
    }

}
