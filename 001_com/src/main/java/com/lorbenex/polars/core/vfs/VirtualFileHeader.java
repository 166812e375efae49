/*
 * Defines the front of a host file: MAGIC_LENGTH magic bytes at offset 0, then a
 * HEADER_DATA_LENGTH header block at offset 16 whose byte 0 holds the format version and byte 1
 * the write status. The static getters and setters touch only those two bytes, either in a byte
 * array or by absolute ByteBuffer indexing, so a buffer's position and limit stay as they were.
 * The init methods stamp a fresh block, write the magic and then the block, force both to disk,
 * and return the block so the caller can keep it and later rewrite the status. readHeaderData
 * loads that block back.
 */
package com.lorbenex.polars.core.vfs;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Defines the header area of V-File: the magic data followed by 128 bytes of header data.
 */
public class VirtualFileHeader {

    /**
     * the length of the header data
     */
    public static final int HEADER_DATA_LENGTH = 128;

    /**
     * the position of file it's status,open or close
     */
    public static final int FILE_STATUS_POS = 1;

    /**
     * Like FILE_STATUS_POS, an index inside the header block, not the file: the version byte sits
     * at file offset MAGIC_LENGTH + 0 = 16.
     */
    public static final int FILE_VERSION_POS = 0;

    /**
     * the file is open status
     */
    public static final byte STATUS_WRITE_OPEN = 1;

    /**
     * the file is close status
     */
    public static final byte STATUS_WRITE_CLOSE = 2;

    /**
     * The current version number, used to distinguish different versions of Header Area, is now uniformly set to 1
     */
    public static final byte CURRENT_VERSION = 1;

    /**
     * Must equal MAGIC_DATA.length (16), since readers allocate exactly this many bytes before
     * comparing them with MAGIC_BUFFER.
     */
    public static final int MAGIC_LENGTH = 16;

    public static final int SEPARATOR_LENGTH = 16;

    /**
     * the bytes of the length of the file header data
     */
    public static final int HEADER_LENGTH = VirtualFileHeader.HEADER_DATA_LENGTH + VirtualFileHeader.MAGIC_LENGTH;

    public static final byte[] MAGIC_DATA = {
            (byte) 0x84, 0x22, (byte) 0xaa, (byte) 0xa2, (byte) 0xdb,
            (byte) 0xeb, 0x43, 0x0e, (byte) 0x92, 0x64,
            (byte) 0x8e, (byte) 0x90, (byte) 0xb8, 0x3d, (byte) 0xb3, 0x0d
    };

    public static final byte[] SEPARATOR_TAG = {
            (byte) 0xab, 0x07, (byte) 0x82, (byte) 0x88, 0x71, (byte) 0xb6,
            0x40, (byte) 0xa7, (byte) 0xbc, (byte) 0x81,
            (byte) 0x8f, 0x6e, (byte) 0xbc, 0x15, (byte) 0xf2, (byte) 0x8a
    };

    /**
     * Shared by every caller, and ByteBuffer.equals compares only remaining bytes, so moving this
     * buffer's position would change every later magic comparison.
     */
    public static final ByteBuffer MAGIC_BUFFER = ByteBuffer.wrap(VirtualFileHeader.MAGIC_DATA);

    private static final Logger LOGGER = LoggerFactory.getLogger(VirtualFileHeader.class);


    /**
     * Status index 1 of the header block is file offset 17, so the argument must be the header
     * block alone, not a buffer holding the file prefix with the magic.
     */
    public static void setWriteClose(final byte[] header) {
        header[VirtualFileHeader.FILE_STATUS_POS] = VirtualFileHeader.STATUS_WRITE_CLOSE;
    }

    public static void setWriteClose(final ByteBuffer byteBuffer) {
        byteBuffer.put(VirtualFileHeader.FILE_STATUS_POS, VirtualFileHeader.STATUS_WRITE_CLOSE);
    }

    public static void setWriteOpen(final ByteBuffer byteBuffer) {
        byteBuffer.put(VirtualFileHeader.FILE_STATUS_POS, VirtualFileHeader.STATUS_WRITE_OPEN);
    }

    public static void setWriteOpen(final byte[] header) {
        header[VirtualFileHeader.FILE_STATUS_POS] = VirtualFileHeader.STATUS_WRITE_OPEN;
    }

    public static boolean isWriteOpen(final byte[] header) {
        return header[VirtualFileHeader.FILE_STATUS_POS] == VirtualFileHeader.STATUS_WRITE_OPEN;
    }

    public static boolean isWriteOpen(final ByteBuffer byteBuffer) {
        return byteBuffer.get(VirtualFileHeader.FILE_STATUS_POS) == VirtualFileHeader.STATUS_WRITE_OPEN;
    }

    public static boolean isWriteClose(final ByteBuffer byteBuffer) {
        return byteBuffer.get(VirtualFileHeader.FILE_STATUS_POS) == VirtualFileHeader.STATUS_WRITE_CLOSE;
    }

    public static byte getVersion(final byte[] header) {
        return header[VirtualFileHeader.FILE_VERSION_POS];
    }

    public static byte getVersion(final ByteBuffer byteBuffer) {
        return byteBuffer.get(VirtualFileHeader.FILE_VERSION_POS);
    }

    public static byte getStatus(final ByteBuffer byteBuffer) {
        return byteBuffer.get(VirtualFileHeader.FILE_STATUS_POS);
    }

    /**
     * A zero-filled block, as left by a short read, yields "UNKNOWN:0".
     */
    public static String getStatusTag(final ByteBuffer byteBuffer) {
        final byte status = byteBuffer.get(VirtualFileHeader.FILE_STATUS_POS);
        if (status == VirtualFileHeader.STATUS_WRITE_OPEN) {
            return "OPEN";
        }
        if (status == VirtualFileHeader.STATUS_WRITE_CLOSE) {
            return "CLOSE";
        }
        return "UNKNOWN:" + status;
    }

    public static void setVersion(final byte[] header) {
        header[VirtualFileHeader.FILE_VERSION_POS] = VirtualFileHeader.CURRENT_VERSION;
    }

    public static void setVersion(final ByteBuffer byteBuffer) {
        byteBuffer.put(VirtualFileHeader.FILE_VERSION_POS, VirtualFileHeader.CURRENT_VERSION);
    }

    /**
     * init an empty file channel,which will write the magic data and a formal header.
     */
    public static ByteBuffer initNewFileChannel(final FileChannel channel) throws IOException {
        // ByteBuffer.allocate zero-fills, so every byte except version and status stays 0.
        final ByteBuffer headerData = ByteBuffer.allocate(HEADER_DATA_LENGTH);
        VirtualFileHeader.setWriteOpen(headerData);
        VirtualFileHeader.setVersion(headerData);
        channel.write(ByteBuffer.wrap(VirtualFileHeader.MAGIC_DATA), 0L);
        channel.write(headerData, MAGIC_LENGTH);
        // Forces content and metadata so the magic and the open status are on disk before any
        // chunk is appended after them.
        channel.force(true);
        // The positional write moved this buffer's position to its end, so it must be rewound
        // before it is written again.
        return headerData;
    }

    /**
     * init the file as closed.
     */
    protected static ByteBuffer initNewFileChannelAsClosed(final FileChannel channel) throws IOException {
        // Same sequence as initNewFileChannel, except the stamped status is STATUS_WRITE_CLOSE.
        final ByteBuffer headerData = ByteBuffer.allocate(HEADER_DATA_LENGTH);
        VirtualFileHeader.setWriteClose(headerData);
        VirtualFileHeader.setVersion(headerData);
        channel.write(ByteBuffer.wrap(VirtualFileHeader.MAGIC_DATA), 0L);
        channel.write(headerData, MAGIC_LENGTH);
        channel.force(true);
        return headerData;
    }

    public static ByteBuffer readHeaderData(final FileChannel channel) throws IOException {
        final ByteBuffer header = ByteBuffer.allocate(HEADER_DATA_LENGTH);
        // Returned unflipped; the absolute accessors ignore position, and a file shorter than
        // HEADER_LENGTH leaves the unread tail zero, so the status reads as neither open nor
        // closed.
        channel.read(header, MAGIC_LENGTH);
        return header;
    }


}
