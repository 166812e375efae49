/*
 * Opens files as streams, channels or random-access files, reads fixed-size binary fields from
 * streams, and builds storage paths from base directories. Every output stream and writable
 * channel appends unless the caller passes append=false. The reading helpers build on one another:
 * read fills a buffer in a loop, readRestrictFull checks that the expected byte count arrived, and
 * readInt and readLong decode exactly-sized buffers.
 */
package com.lorbenex.polars.spi.data.column.tools;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;
import java.nio.file.Path;

public class IOUtils {
    /**
     * The file is opened in append mode, so existing bytes are kept and new writes go after them.
     */
    public static OutputStream createOutput(Path path) throws IOException {
        return new FileOutputStream(path.toFile(), true);
    }

    /**
     * This overload always appends; use the overload below with append=false to truncate instead.
     */
    public static FileChannel createWritableFileChannel(Path path) throws IOException {
        return new FileOutputStream(path.toFile(), true).getChannel();
    }

    public static FileChannel createWritableFileChannel(Path path, boolean append) throws IOException {
        return new FileOutputStream(path.toFile(), append).getChannel();
    }

    public static FileChannel createReadableFileChannel(Path path) throws IOException {
        return new FileInputStream(path.toFile()).getChannel();
    }

    public static RandomAccessFile createRandomAccessFile(Path path, String mode) throws IOException {
        return new RandomAccessFile(path.toFile(), mode);
    }

    public static FileChannel createRandomAccessFileChannel(Path path, String mode) throws IOException {
        return createRandomAccessFile(path, mode).getChannel();
    }

    public static InputStream createInput(Path path) throws IOException {
        return new FileInputStream(path.toFile());
    }

    /**
     * A single InputStream.read may return fewer bytes than asked, so this loops until des is full
     * from offSet to its end or the stream ends. The result is the total read, and it is below
     * des.length - offSet only at end of stream; with offSet == des.length the zero-length read
     * returns 0 and the loop exits.
     */
    public static int read(InputStream is, byte[] des, int offSet) throws IOException {
        int read = 0;
        int count = 0;
        int remain = des.length - offSet;
        while ((count = is.read(des, offSet + read, remain)) != -1) {
            read += count;
            remain -= count;
            if (remain == 0) {
                break;
            }
        }
        return read;
    }

    /**
     * read always tries to fill to the end of des, so restrict must equal des.length - offset;
     * e.g. a 4-byte buffer with only 3 bytes left in the stream reads 3 and throws.
     */
    public static void readRestrictFull(InputStream is, byte[] des, int offset, int restrict) throws IOException {
        int re = read(is, des, offset);
        if (re != restrict) {
            throw new RuntimeException("format exception");
        }
    }

    /**
     * Exactly four bytes must be available, or readRestrictFull throws before decoding.
     */
    public static int readInt(InputStream in) throws IOException{
        byte[] data = new byte[4];
        readRestrictFull(in, data, 0, 4);
        return EncodingUtils.toInt(data);
    }

    public static long readLong(InputStream is) throws IOException{
        byte[] data = new byte[8];
        readRestrictFull(is, data, 0, 8);
        return EncodingUtils.toLong(data);
    }

    public static String getTableInfoPath(String base) {
        return ensureEndWithSlash(base) + "table-info";
    }

    public static String getStorageMetaInfoPath(String base) {
        return ensureEndWithSlash(base) + "storage.meta";
    }

    public static String getTablePath(String root, String table) {
        return ensureEndWithSlash(root) + table;
    }

    /**
     * On a system whose File.separator is "/", "/data" becomes "/data/" and "/data/" is unchanged,
     * so getTableInfoPath("/data") gives "/data/table-info".
     */
    public static String ensureEndWithSlash(String base) {
        return base.endsWith(File.separator)? base : base + File.separator;
    }
}
