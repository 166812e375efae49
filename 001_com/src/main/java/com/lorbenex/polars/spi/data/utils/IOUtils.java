/*
 * Opens file streams and channels and wraps streams in LZ4 frame compression, with helpers that
 * fill byte buffers and decode fixed-width ints and longs. Every file output here opens in append
 * mode, except createWritableFileChannel with append=false and the RandomAccessFile variants, so
 * existing content is kept. The array overloads open one stream per path and then wrap each one;
 * if opening fails, they close the streams already opened before rethrowing. Every returned stream
 * or channel is owned by the caller, who must close it.
 */
package com.lorbenex.polars.spi.data.utils;

import com.lorbenex.polars.spi.data.column.tools.EncodingUtils;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;
import java.nio.file.Path;

import net.jpountz.lz4.LZ4FrameInputStream;
import net.jpountz.lz4.LZ4FrameOutputStream;

public class IOUtils {
    public static OutputStream[] createLZ4Output(OutputStream[] outputStreams) throws IOException {
        OutputStream[] streams = new OutputStream[outputStreams.length];
        for (int i = 0; i < outputStreams.length; i++) {
            streams[i] = new LZ4FrameOutputStream(outputStreams[i]);
        }
        return streams;
    }

    public static OutputStream createLZ4Output(OutputStream outputStreams) throws IOException {
        return new LZ4FrameOutputStream(outputStreams);
    }

    public static OutputStream createLZ4Output(Path path) throws IOException {
        return createLZ4Output(new FileOutputStream(path.toFile(), true));
    }

    public static OutputStream createOutput(Path path) throws IOException {
        return new FileOutputStream(path.toFile(), true);
    }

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

    public static OutputStream createLZ4Output(String path) throws IOException {
        return createLZ4Output(new FileOutputStream(path, true));
    }

    public static OutputStream[] createLZ4Output(String[] path) throws IOException {
        OutputStream[] streams = new OutputStream[path.length];
        for (int i = 0; i < path.length; i++) {
            try {
                // On failure at index i, only slots 0 to i-1 hold open streams, which is why i is
                // passed as the count.
                streams[i] = new FileOutputStream(path[i], true);
            } catch (IOException e) {
                closeOpened(streams, i, e);
                throw e;
            }
        }
        // Wrapping happens only after every file has opened.
        return createLZ4Output(streams);
    }

    /**
     * Closes the first count streams, adding any close failure to e.
     */
    private static void closeOpened(Closeable[] streams, int count, IOException e) {
        for (int j = 0; j < count; j++) {
            try {
                streams[j].close();
            } catch (IOException suppressed) {
                e.addSuppressed(suppressed);
            }
        }
    }

    public static InputStream[] createLZ4Input(String[] path) throws IOException {
        InputStream[] streams = new InputStream[path.length];
        for (int i = 0; i < path.length; i++) {
            try {
                streams[i] = new FileInputStream(path[i]);
            } catch (IOException e) {
                closeOpened(streams, i, e);
                throw e;
            }
        }
        return createLZ4Input(streams);
    }

    public static InputStream[] createLZ4Input(InputStream[] inputStreams) throws IOException {
        InputStream[] streams = new InputStream[inputStreams.length];
        for (int i = 0; i < inputStreams.length; i++) {
            streams[i] = new LZ4FrameInputStream(inputStreams[i]);
        }
        return streams;
    }

    public static InputStream createLZ4Input(Path path) throws IOException {
        return createLZ4Input(new FileInputStream(path.toFile()));
    }

    public static InputStream createInput(Path path) throws IOException {
        return new FileInputStream(path.toFile());
    }

    public static InputStream createLZ4Input(String path) throws IOException {
        return createLZ4Input(new FileInputStream(path));
    }

    public static InputStream createLZ4Input(InputStream inputStreams) throws IOException {
        return new LZ4FrameInputStream(inputStreams);
    }

    /**
     * Read from origin at most des.length - offSet bytes to des and return the number of bytes read
     */
    public static int read(InputStream origin, byte[] des, int offSet) throws IOException {
        // Loops because a single InputStream.read may return fewer bytes than requested; it stops
        // when the buffer tail is full or the stream ends. Example: des of 8 bytes, offSet 2, and
        // a stream that supplies 3 and then 3 bytes fills 6 bytes and returns 6. If offSet equals
        // des.length, the first read asks for 0 bytes, returns 0, and the loop exits with 0.
        int read = 0;
        int count = 0;
        int remain = des.length - offSet;
        while ((count = origin.read(des, offSet + read, remain)) != -1) {
            read += count;
            remain -= count;
            if (remain == 0) {
                break;
            }
        }
        return read;
    }

    /**
     * Reads as many bytes as fit from offset to the end of des, not restrict bytes, then requires
     * that count to equal restrict. A short read at end of stream throws an unchecked
     * RuntimeException rather than an IOException, so callers size des so that its free space
     * equals restrict.
     */
    public static void readRestrictFull(InputStream origin, byte[] des, int offset, int restrict) throws IOException {
        int re = IOUtils.read(origin, des, offset);
        if (re != restrict) {
            throw new RuntimeException("format exception");
        }
    }

    /**
     * Reads exactly four bytes and decodes them with EncodingUtils.toInt; a stream that ends after
     * fewer bytes raises the format exception.
     */
    public static int readInt(InputStream is) throws IOException {
        byte[] data = new byte[4];
        readRestrictFull(is, data, 0, 4);
        return EncodingUtils.toInt(data);
    }

    /**
     * Same as readInt, but with eight bytes decoded by EncodingUtils.toLong.
     */
    public static long readLong(InputStream is) throws IOException {
        byte[] data = new byte[8];
        readRestrictFull(is, data, 0, 8);
        return EncodingUtils.toLong(data);
    }

    /**
     * Appends the platform separator only when it is missing; for example, "/data" becomes
     * "/data/" on a system whose separator is "/".
     */
    public static String ensureEndWithSlash(String base) {
        return base.endsWith(File.separator) ? base : base + File.separator;
    }
}
