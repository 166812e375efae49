/*
 * Big-endian encoding helpers for streams, byte arrays and ByteBuffers. The stream readers fill
 * fixed-size buffers through read and readRestrictFull, and throw RuntimeException on short input.
 * Strings and byte blobs use a 4-byte big-endian length prefix followed by the bytes, the same
 * form writeBytes and writeString produce. The ByteBuffer helpers switch the buffer's order for
 * one read and then restore it.
 */
package com.lorbenex.polars.spi.data.column.tools;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;

/**
 *  尽量使用nio的ByteBuffer代替这里的工具类.<br/>
 */
public final class EncodingUtils {

    /**
     * Loops because one InputStream.read call may return fewer bytes than asked for. Stops at end
     * of stream or once des.length - offset bytes are read, and returns the count, which may be short.
     */
    public static int read(InputStream stream, byte[] des, int offset) throws IOException{
        int read = 0;
        int count = 0;
        // This is the room from offset to the end of des. When it is zero, InputStream.read
        // returns 0, the loop breaks, and the result is 0.
        int remain = des.length - offset;

        while ((count = stream.read(des, offset+read, remain)) != -1){
            read += count;
            remain -= count;
            if (remain == 0){
                break;
            }
        }

        return read;
    }

    /**
     * read always tries to fill to the end of des, so callers pass restrict equal to des.length -
     * offset, as every caller here does with offset 0. For example, readInt asks for 4 bytes; if
     * the stream ends after 3, this throws.
     */
    public static void readRestrictFull(InputStream stream, byte[] des, int offset, int restrict) throws IOException{
        int re = EncodingUtils.read(stream, des, offset);
        if (re != restrict){
            throw new RuntimeException("format exception");
        }
    }



    public static short readShort(InputStream stream)throws IOException{
        byte[] data = new byte[2];
        EncodingUtils.readRestrictFull(stream, data, 0, 2);
        return EncodingUtils.toShort(data);
    }

    public static int readInt(InputStream stream)throws IOException{
        byte[] data = new byte[4];
        EncodingUtils.readRestrictFull(stream, data, 0, 4);
        return EncodingUtils.toInt(data);
    }


    public static String readString(InputStream stream)throws IOException{
        byte[] data = EncodingUtils.readBytes(stream);
        // Decodes the length-prefixed bytes as UTF-8, mirroring writeString.
        return new String(data, StandardCharsets.UTF_8);
    }

    public static byte[] readBytes(InputStream stream)throws IOException{
        // A length of 0 gives an empty array, because the zero-length read returns 0, which
        // matches restrict 0. A negative length fails when the array is allocated.
        int len = EncodingUtils.readInt(stream);
        byte[] data = new byte[len];
        EncodingUtils.readRestrictFull(stream, data, 0, data.length);
        return data;
    }

    public static void writeString(String value,OutputStream stream) throws IOException{
        byte[] data = value.getBytes(StandardCharsets.UTF_8);
        writeBytes(data,stream);
    }


    /**
     * The 4-byte big-endian length comes first. For example, the bytes of "abc" are written as 00
     * 00 00 03 followed by the three data bytes.
     */
    public static void writeBytes(byte[] data,OutputStream stream) throws IOException {
        stream.write(EncodingUtils.toBytes(data.length));
        stream.write(data);
    }

    public static long readLong(InputStream stream) throws IOException{
        byte[] data = new byte[8];
        EncodingUtils.readRestrictFull(stream, data, 0, 8);
        return EncodingUtils.toLong(data);
    }


    public static byte[] toBytes(int i) {
        byte[] bytes = new byte[4];
        // Most significant byte first; for example, 258 becomes {0, 0, 1, 2}.
        bytes[0] = (byte)(i >> 24);
        bytes[1] = (byte)(i >> 16);
        bytes[2] = (byte)(i >>  8);
        bytes[3] = (byte)(i);
        return bytes;
    }

    public static byte[] toBytes(short i) {
        byte[] bytes = new byte[2];
        bytes[0] = (byte)(i >> 8);
        bytes[1] = (byte)(i);
        return bytes;
    }

    public static byte[] toBytes(int i, int size) {
        byte[] bytes = new byte[size];
        for (int j = size; j > 0; j--) {
            // Puts the low min(size, 4) bytes of i at the end, big-endian, and fills the rest with
            // zeros, with no sign extension. For example, i=258 and size=6 give {0,0,0,0,1,2};
            // with size=1 only the low byte 2 remains.
            bytes[j - 1] = size - j < 4 ? (byte) (i >> 8 * (size - j)) : 0;
        }
        return bytes;
    }

    public static byte[] toBytes(float f) {
        // floatToIntBits keeps the IEEE bit pattern and turns every NaN into a single canonical
        // value.
        int i = Float.floatToIntBits(f);
        return EncodingUtils.toBytes(i);
    }

    public static byte[] toBytes(long l) {
        byte[] bytes = new byte[8];
        bytes[0] = (byte) (l >> 56 & 0xff);  // 最高位
        bytes[1] = (byte) (l >> 48 & 0xff);  // 次高位
        bytes[2] = (byte) (l >> 40 & 0xff);
        bytes[3] = (byte) (l >> 32 & 0xff);
        bytes[4] = (byte) (l >> 24 & 0xff);
        bytes[5] = (byte) (l >> 16 & 0xff);
        bytes[6] = (byte) (l >> 8 & 0xff);
        bytes[7] = (byte) (l & 0xff);        // 最低位
        return bytes;
    }


    public static byte[] toBytes(double d) {
        // doubleToLongBits likewise turns every NaN into a single canonical value.
        long l = Double.doubleToLongBits(d);
        return EncodingUtils.toBytes(l);
    }
    public static byte[] toBytes(String s) {
        // Null and the empty string both give a zero-length array.
        if (s == null) {
            return new byte[0];
        }
        return s.getBytes(StandardCharsets.UTF_8);
    }

    public static short toShort(byte[] b) {
        short result = 0;
        for(byte aB : b) {
            // Each byte shifts the earlier ones left, so only the last two bytes of a longer array
            // survive. {1, 2} gives 258, and an empty array gives 0.
            result <<=8;
            result |= (aB & 0xff);  // &0xff will eliminate the signing extension
        }
        return result;
    }

    public static int toInt(byte[] b) {
        int result = 0;
        for (byte aB : b) {
            // Only the last four bytes of a longer array affect the result. {0, 0, 1, 2} gives
            // 258.
            result <<= 8;
            result |= (aB & 0xff);  // &0xff will eliminate the signing extension
        }
        return result;
    }

    public static int toInt(byte b) {
        // Unsigned value from 0 to 255; for example, (byte) -1 gives 255.
        return b & 0xff;
    }

    public static long toLong(byte[] b) {
        long result = 0;
        for (byte aB : b) {
            result <<= 8;
            // Only the last eight bytes of a longer array affect the result.
            result |= (aB & 0xff);
        }
        return result;
    }

    public static long toLong(byte[] b, int pos) {
        long result = 0;
        // Reads exactly the 8 bytes starting at pos, so pos + 8 must not exceed b.length or the
        // array access throws.
        for (int i = pos, l = pos + 8; i < l; i++) {
            result <<= 8;
            result |= (b[i] & 0xff);
        }
        return result;
    }


    public static int readBigEndianInt(ByteBuffer byteBuffer) {
        return EncodingUtils.readInt(byteBuffer, ByteOrder.BIG_ENDIAN);
    }

    /**
     * @param index 指定读的开始index
     */
    public static int readBigEndianInt(ByteBuffer byteBuffer, int index) {
        // An absolute read: the buffer's position does not change.
        return EncodingUtils.readInt(byteBuffer, ByteOrder.BIG_ENDIAN, index);
    }


    public static long readBigEndianLong(ByteBuffer byteBuffer) {
        return EncodingUtils.readLong(byteBuffer, ByteOrder.BIG_ENDIAN);
    }

    public static long readLittleEndianLong(ByteBuffer byteBuffer) {
        return EncodingUtils.readLong(byteBuffer, ByteOrder.LITTLE_ENDIAN);
    }

    public static int readInt(ByteBuffer byteBuffer, ByteOrder byteOrder) {
        // The caller's byte order is saved so it can be put back after the read. The relative
        // getInt moves the position forward by 4.
        ByteOrder original = byteBuffer.order();
        byteBuffer.order(byteOrder);
        int result = byteBuffer.getInt();
        byteBuffer.order(original);
        return result;
    }

    public static int readInt(ByteBuffer byteBuffer, ByteOrder byteOrder, int index) {
        ByteOrder original = byteBuffer.order();
        byteBuffer.order(byteOrder);
        // getInt(index) leaves the position where it was.
        int result = byteBuffer.getInt(index);
        byteBuffer.order(original);
        return result;
    }

    public static long readLong(ByteBuffer byteBuffer, ByteOrder byteOrder) {
        ByteOrder original = byteBuffer.order();
        byteBuffer.order(byteOrder);
        // The relative getLong moves the position forward by 8.
        long result = byteBuffer.getLong();
        byteBuffer.order(original);
        return result;
    }

    public static int readLittleEndianInt(ByteBuffer byteBuffer) {
        return EncodingUtils.readInt(byteBuffer, ByteOrder.LITTLE_ENDIAN);
    }
}
