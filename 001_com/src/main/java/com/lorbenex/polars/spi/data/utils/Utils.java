/*
 * Static helpers shared across the module: LZ4 block compression with an optional flag-and-length
 * header, big-endian conversion between primitives and byte arrays, staged shutdown of threads,
 * executors and gRPC channels, stack-trace and cause-chain formatting, UUID strings, Properties
 * text round-trips and Java object serialization. The compression methods all use one shared
 * compressor and decompressor. compressWithLength writes its header with toBytes(int), and
 * decompressWithLength reads it back with toInt(byte[], int). The shutdown helpers escalate from a
 * polite request to an interrupt or a forced stop, then hand anything still running to a
 * caller-supplied callback; the default callbacks log the stuck thread's stack through
 * printStackTrace. No method keeps state beyond the static codec and logger fields.
 */
package com.lorbenex.polars.spi.data.utils;

import com.solberix.spider.SerializeUtils;
import io.grpc.ManagedChannel;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.PrintWriter;
import java.io.Serializable;
import java.io.StringReader;
import java.io.StringWriter;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.Properties;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

import net.jpountz.lz4.LZ4Compressor;
import net.jpountz.lz4.LZ4Factory;
import net.jpountz.lz4.LZ4FastDecompressor;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@SuppressWarnings({"WeakerAccess", "unused"})
public class Utils {
    // One compressor and one decompressor are built from the fastest LZ4 implementation available
    // at class load, and every compress and decompress method below shares them.
    private static final LZ4Compressor compressor = LZ4Factory.fastestInstance().fastCompressor();
    private static final LZ4FastDecompressor decompressor = LZ4Factory.fastestInstance().fastDecompressor();
    private static final Logger LOGGER = LoggerFactory.getLogger(Utils.class);
    // Marker stored in byte 0 by compressWithLength; decompressWithLength rejects any other first
    // byte with IllegalArgumentException.
    public static final byte COMPRESS_WITH_LENGTH_FLAG = 1;

    /* Check byte array equality by comparing 8 bytes at a time. */
    public static boolean equals(byte[] data, byte[] data1) {
        return equals(data, data.length, data1, data1.length);
    }

    // Reads the COMPUTERNAME environment variable and falls back to the literal NO_NAME when it is
    // unset.
    public static String getComputerName() {
        String computerName = System.getenv().get("COMPUTERNAME");
        if(computerName == null){
            return "NO_NAME";
        }
        return computerName;
    }

    // Returns false at once on differing lengths, then compares in 8-byte words, then one 4-byte
    // word, then single bytes. A 13-byte array takes one long read, one int read and one byte
    // read. Offsets start at Platform.BYTE_ARRAY_OFFSET, and both arrays are read only up to
    // length1.
    public static boolean equals(byte[] data, int length, byte[] data1, int length1) {
        if (length == length1) {
            int left = length1;
            int offset = Platform.BYTE_ARRAY_OFFSET;
            while (left >= 8) {
                if (Platform.getLong(data, offset) != Platform.getLong(data1, offset)) {
                    return false;
                }
                offset += 8;
                left -= 8;
            }

            while (left >= 4) {
                if (Platform.getInt(data, offset) != Platform.getInt(data1, offset)) {
                    return false;
                }
                offset += 4;
                left -= 4;
            }

            while (left > 0) {
                if (Platform.getByte(data, offset) != Platform.getByte(data1, offset)) {
                    return false;
                }
                offset += 1;
                left -= 1;
            }
            return true;
        } else {
            return false;
        }
    }


    // ---------------------------------
    //  compress/decompress
    // ---------------------------------

    public static byte[] compress(byte[] data) {
        return compressor.compress(data);
    }

    // The output layout is [flag][original length, big-endian][LZ4 block]. For example, 100 input
    // bytes that compress to 30 give a 35-byte array whose bytes 1 to 4 are 00 00 00 64. The
    // stored length lets the fast decompressor, which needs the exact output size, restore the
    // data.
    public static byte[] compressWithLength(byte[] data) {
        byte[] compress = compressor.compress(data);
        // 1+4: flag(1byte) + length(4byte) 用于标识长度
        byte[] r = new byte[compress.length + 1 + 4];
        r[0] = COMPRESS_WITH_LENGTH_FLAG;
        System.arraycopy(toBytes(data.length), 0, r, 1, 4);
        System.arraycopy(compress, 0, r, 5, compress.length);
        return r;
    }

    // Reads the length written by compressWithLength from bytes 1 to 4, then decompresses the
    // block starting at byte 5 into exactly that many bytes.
    public static byte[] decompressWithLength(byte[] data) {
        if (data[0] == COMPRESS_WITH_LENGTH_FLAG) {
            int length = Utils.toInt(data, 1);
            return decompressor.decompress(data, 5, length);
        }
        throw new IllegalArgumentException("the data flag:[" + data[0] + "] is illegal");
    }

    // desLen must be the exact decompressed size, because compress output carries no length
    // header.
    public static byte[] decompress(byte[] data, int desLen) {
        return decompressor.decompress(data, desLen);
    }

    public static byte[] decompress(byte[] data, int offset, int desLen) {
        return decompressor.decompress(data, offset, desLen);
    }

    // Writes into dest at destOff and returns the number of source bytes consumed, which lets a
    // caller find where the next block starts.
    public static int decompress(byte[] src, int srcOff, byte[] dest, int destOff, int destLen) {
        return decompressor.decompress(src, srcOff, dest, destOff, destLen);
    }

    public static int decompress(ByteBuffer src, int srcOff, ByteBuffer dest, int destOff, int destLen) {
        return decompressor.decompress(src, srcOff, dest, destOff, destLen);
    }


    // Uses a 100 ms wait per phase and a no-op failure callback, so a pool that will not stop is
    // left without any report.
    public static void closeExecutorService(ExecutorService pool) {
        closeExecutorService(pool, 100, TimeUnit.MILLISECONDS, (e) -> {
        });
    }

    /**
     * terminate thread immediately
     *
     * @param thread
     */
    public static void terminateThread(Thread thread, long timeoutMs, Consumer<Thread> terminateFailed) {
        // A thread that is not running is left alone. Otherwise the thread is interrupted and
        // joined for up to timeoutMs (0 waits without limit, as in Thread.join), and a thread
        // still alive afterwards goes to terminateFailed.
        if (!thread.isAlive()) {
            return;
        }

        thread.interrupt();
        try {
            thread.join(timeoutMs);
        } catch (InterruptedException e) {
            LOGGER.warn("Closing thread got interrupted", e);
        }

        if (thread.isAlive()) {
            terminateFailed.accept(thread);
        }
    }

    // Waits up to one second after the forced shutdown.
    public static void shutdownNowChannel(ManagedChannel channel) {
        shutdownNowChannel(channel, 1000, TimeUnit.MILLISECONDS);
    }

    // shutdownNow also cancels calls in progress. The method returns after at most the timeout,
    // whether or not the channel has terminated. An interrupt sets the thread's interrupt flag
    // again and surfaces as IllegalStateException.
    public static void shutdownNowChannel(ManagedChannel channel, long timeout, TimeUnit unit) {
        try {
            channel.shutdownNow().awaitTermination(timeout, unit);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new IllegalStateException(e);
        }
    }

    public static void shutdownChannel(ManagedChannel channel) {
        shutdownChannel(channel, 1000, TimeUnit.MILLISECONDS);
    }

    // Unlike shutdownNowChannel, this lets calls already started run on while refusing new ones;
    // timeout and interrupt handling are the same.
    public static void shutdownChannel(ManagedChannel channel, long timeout, TimeUnit unit) {
        try {
            channel.shutdown().awaitTermination(timeout, unit);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new IllegalStateException(e);
        }
    }

    ///join and interrupt before terminate
    public static void waitThreadMildly(Thread thread, long waitMs, long timeoutMs, Consumer<Thread> terminateFailed) {
        // The first phase gives the thread waitMs to finish by itself, without being interrupted.
        try {
            thread.join(waitMs);
        } catch (InterruptedException e) {
            LOGGER.warn("Closing thread got interrupted", e);
        }

        // Only a thread still running after the first wait is interrupted and given timeoutMs
        // more. The worst case is therefore about waitMs + timeoutMs, for example 2 seconds with
        // the defaults below.
        if (thread.isAlive()) {
            thread.interrupt();
            try {
                thread.join(timeoutMs);
            } catch (InterruptedException e) {
                LOGGER.warn("Closing thread got interrupted", e);
            }
        }
        if (thread.isAlive()) {
            terminateFailed.accept(thread);
        }
    }

    // Defaults are one second for the plain wait and one for the interrupted wait; a thread still
    // alive after both has its stack logged.
    public static void waitThreadMildly(Thread thread) {
        waitThreadMildly(thread, 1000, 1000, t -> {
            LOGGER.warn("Terminate thread failed,stack info:\n{}", Utils.printStackTrace(t.getStackTrace()));
        });
    }

    // Waits one second after the interrupt and logs the stack of a thread that is still alive.
    public static void terminateThread(Thread thread) {
        terminateThread(thread, 1000, t -> {
            LOGGER.warn("Terminate thread failed,stack info:\n{}", Utils.printStackTrace(t.getStackTrace()));
        });
    }

    // Stops the pool in two phases: shutdown lets queued tasks run, and shutdownNow then
    // interrupts running ones. Each phase waits up to timeout, so a stuck pool reaches
    // terminateFailed after about twice the timeout.
    public static void closeExecutorService(ExecutorService pool, long timeout, TimeUnit unit, Consumer<ExecutorService> terminateFailed) {
        pool.shutdown();

        try {
            if (!pool.awaitTermination(timeout, unit)) {
                pool.shutdownNow();
                if (!pool.awaitTermination(timeout, unit)) {
                    terminateFailed.accept(pool);
                }
            }
        } catch (InterruptedException ie) {
            // If the caller is interrupted while waiting, the pool is forced down and the
            // interrupt flag is set again so that callers higher up can still see it.
            pool.shutdownNow();
            Thread.currentThread().interrupt();
        }
    }


    /**
     * write stack trace in StackTraceElement[]
     *
     * @param stackTraceElements
     * @param s
     */
    public static void printStackTrace(StackTraceElement[] stackTraceElements, PrintWriter s) {
        // Each frame goes on its own line, prefixed by a tab and "at ", in the same form as the
        // frame lines of Throwable.printStackTrace.
        for (StackTraceElement traceElement : stackTraceElements) {
            s.println("\tat " + traceElement);
        }
    }

    public static String printStackTrace(StackTraceElement[] stackTraceElements) {
        StringWriter stringWriter = new StringWriter();
        printStackTrace(stackTraceElements, new PrintWriter(stringWriter));
        return stringWriter.toString();
    }

    public static String printCurrentStackTrace() {
        return printStackTrace(Thread.currentThread().getStackTrace());
    }

    // Gives the throwable's toString line followed by its frames, without its causes;
    // printErrorStackInfo adds the causes.
    public static String printThrowable(Throwable throwable) {
        return throwable.toString() + "\n" + printStackTrace(throwable.getStackTrace());
    }

    // Appends one block per throwable down the cause chain, stopping after depth blocks or at the
    // last cause. Depth 3 on an exception with one cause gives 2 blocks, and depth 0 gives an
    // empty string. The depth limit also ends the walk on a chain that loops back on itself.
    public static String printErrorStackInfo(int depth, Throwable t) {
        StringBuilder stringBuilder = new StringBuilder();
        for (int i = 0; i < depth; i++) {
            stringBuilder.append(t.toString()).append("\n").append(printStackTrace(t.getStackTrace())).append("\n");
            if (t.getCause() == null) {
                break;
            } else {
                t = t.getCause();
            }
        }
        return stringBuilder.toString();
    }

    // Strips the dashes from a random UUID and keeps the first 12 of its 32 hex characters.
    public static String genShortUuid() {
        return UUID.randomUUID().toString().replace("-", "").substring(0, 12);
    }

    public static String genUuid() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    public static String printStackTrace(Thread thread) {
        return printStackTrace(thread.getStackTrace());
    }


    /**
     * 大端序
     *
     * @param i
     * @return
     */
    public static byte[] toBytes(final int i) {
        // Most significant byte first: 258 (0x00000102) gives {0, 0, 1, 2}, which toInt(byte[])
        // turns back into 258.
        return new byte[]{
                (byte) (i >> 24),
                (byte) (i >> 16),
                (byte) (i >> 8),
                (byte) (i)};
    }

    public static byte[] toBytes(final short i) {
        return new byte[]{(byte) (i >> 8), (byte) i};
    }

    /**
     * 支持自定义byte长度,不够时左边填0
     *
     * @param i
     * @param size
     * @return
     */
    public static byte[] toBytes(int i, int size) {
        // Byte j-1 takes the bits from 8*(size-j) upward, so the last byte holds the lowest 8
        // bits; i = 0x0102 with size 3 gives {0x00, 0x01, 0x02}. Beyond 4 bytes the extra leading
        // bytes are 0. With size below 4 the high bytes are dropped, so 0x01020304 with size 2
        // gives {0x03, 0x04}.
        byte[] bytes = new byte[size];
        for (int j = size; j > 0; j--) {
            bytes[j - 1] = size - j < 4 ? (byte) (i >> (8 * (size - j))) : 0;
        }
        return bytes;
    }

    /**
     * 大端序
     *
     * @param f
     * @return
     */
    public static byte[] toBytes(final float f) {
        // Encodes the IEEE 754 bit pattern, so toFloat returns the same value; floatToIntBits maps
        // every NaN to the canonical NaN.
        int i = Float.floatToIntBits(f);
        return toBytes(i);
    }

    /**
     * 大端序
     *
     * @param l
     * @return
     */
    public static byte[] toBytes(final long l) {
        return new byte[]{
                (byte) ((l >> 56) & 0xffL),
                (byte) ((l >> 48) & 0xffL),
                (byte) ((l >> 40) & 0xffL),
                (byte) ((l >> 32) & 0xffL),
                (byte) ((l >> 24) & 0xffL),
                (byte) ((l >> 16) & 0xffL),
                (byte) ((l >> 8) & 0xffL),
                (byte) ((l) & 0xffL)};
    }

    /**
     * 大端序
     *
     * @param d
     * @return
     */
    public static byte[] toBytes(final double d) {
        long l = Double.doubleToLongBits(d);
        return toBytes(l);
    }


    // null becomes an empty array, which toString(byte[]) turns back into null, so null survives a
    // round trip.
    public static byte[] toBytes(final String s) {
        if (s == null) {
            return new byte[0];
        }
        return s.getBytes(StandardCharsets.UTF_8);
    }


    // Only 1 is true; 0, 2 and -1 are all false.
    public static boolean toBool(int b) {
        return b == 1;
    }

    /**
     * 大端序
     *
     * @param b
     * @return
     */
    public static int toShort(final byte[] b) {
        // Despite the name, this folds every byte into an int, high byte first. Each byte is
        // masked to 0..255, so {0xFF, 0xFE} gives 65534, not a negative short. With more than 4
        // bytes, the earliest bytes are shifted out.
        int result = 0;
        for (int i = 0; i < b.length; i++) {
            result <<= 8;
            result |= (b[i] & 0xFF);
        }
        return result;
    }

    // Reads exactly b[pos] and b[pos+1] as an unsigned 16-bit value.
    public static int toShort(final byte[] b, int pos) {
        int result = 0;
        for (int i = pos; i < pos + 2; i++) {
            result <<= 8;
            result |= (b[i] & 0xFF);
        }
        return result;
    }

    // Big-endian over the whole array; fewer than 4 bytes give a zero-extended value, so {1, 2, 3}
    // gives 0x010203.
    public static int toInt(final byte[] b) {
        int result = 0;
        for (int i = 0; i < b.length; i++) {
            result <<= 8;
            result |= (b[i] & 0xFF);
        }
        return result;
    }

    // Reads the four bytes from pos onward; decompressWithLength calls it with pos 1 for its
    // length header.
    public static int toInt(final byte[] b, int pos) {
        int result = 0;
        for (int i = pos, l = pos + 4; i < l; i++) {
            result <<= 8;
            result |= (b[i] & 0xFF);
        }
        return result;
    }

    /**
     * 大端序
     *
     * @param b
     * @return
     */
    public static long toLong(final byte[] b) {
        // Masks each byte to 0..255 before OR-ing it in, so the sign bits of negative bytes do not
        // spread into higher positions.
        long result = 0;
        for (int i = 0; i < b.length; i++) {
            result <<= 8;
            result |= (b[i] & 0xFF);
        }
        return result;
    }


    public static long toLong(final byte[] b, int pos) {
        long result = 0;
        for (int i = pos, l = pos + 8; i < l; i++) {
            result <<= 8;
            result |= (b[i] & 0xFF);
        }
        return result;
    }

    // Expects the 4 bytes written by toBytes(float).
    public static float toFloat(final byte[] b) {
        int i = toInt(b);
        return Float.intBitsToFloat(i);
    }

    public static float toFloat(final byte[] b, int pos) {
        int i = toInt(b, pos);
        return Float.intBitsToFloat(i);
    }

    public static double toDouble(final byte[] b) {
        long l = toLong(b);
        return Double.longBitsToDouble(l);
    }

    public static double toDouble(final byte[] b, int pos) {
        long l = toLong(b, pos);
        return Double.longBitsToDouble(l);
    }


    // An empty array yields null rather than "", the inverse of what toBytes(String) does with
    // null.
    public static String toString(final byte[] b) {
        if (b.length == 0) {
            return null;
        }
        return new String(b, StandardCharsets.UTF_8);
    }


    public static String propertiesToString(Properties properties, String comment) {
        StringWriter stringWriter = new StringWriter();
        PrintWriter writer = new PrintWriter(stringWriter);
        try {
            // store also writes a timestamp comment, so equal Properties can give different text
            // when stored at different times.
            properties.store(writer, comment);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return stringWriter.toString();
    }

    public static Properties stringToProperties(String string) {
        Properties properties = new Properties();
        try {
            // An IOException is wrapped, with the input text in its message.
            properties.load(new StringReader(string));
            return properties;
        } catch (IOException e) {
            throw new IllegalStateException("Detail:[" + string + "]", e);
        }
    }


    public static byte[] serializeObject(Serializable object) throws IOException {
        try (ByteArrayOutputStream byteOut = new ByteArrayOutputStream()) {
            try (ObjectOutputStream objOut = new ObjectOutputStream(byteOut)) {
                objOut.writeObject(object);
                return byteOut.toByteArray();
            }
        }
    }

    public static Object deserializeObject(byte[] bytes) throws IOException, ClassNotFoundException {
        try (ObjectInputStream objectInputStream = new ObjectInputStream(new ByteArrayInputStream(bytes))) {
            // The filter must be set before any readObject call, because ObjectInputStream refuses
            // a filter once reading has begun.
            objectInputStream.setObjectInputFilter(SerializeUtils.JAVA_DESERIALIZE_FILTER);
            return objectInputStream.readObject();
        }
    }
}
