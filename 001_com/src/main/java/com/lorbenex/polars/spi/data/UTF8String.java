/*
 * Gives a string type that works directly on UTF-8 bytes held in a base object and read through
 * Platform at an absolute address, with the length counted in bytes. Factory methods wrap byte
 * arrays or raw base/address pairs. slice and trim make views over the same storage, while
 * copySlicePart, repeat and reverse write into new storage. Byte searches for find, contains,
 * split and replace go through sundayIndexOf. Character-level work decodes lead bytes with
 * lengthOfCodePointFromStartByteSafe and tryGetCodePointAt, and case mapping re-encodes through
 * the CODE_POINT_BYTES table. The code point count and the hash are cached lazily, and
 * dataRetainedSize feeds memory accounting through getRetainedSize.
 */
package com.lorbenex.polars.spi.data;

import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.spi.data.column.DataColumn;
import com.lorbenex.polars.spi.data.utils.Platform;
import com.lorbenex.polars.spi.data.utils.UTF8StringBuilder;
import com.lorbenex.polars.spi.data.utils.UTF8StringUtils;
import com.lorbenex.polars.spi.data.utils.UnicodeUtils;

import it.unimi.dsi.fastutil.objects.ObjectArrayList;

import java.nio.charset.StandardCharsets;

import javax.annotation.Nonnull;

import org.openjdk.jol.info.ClassLayout;

/**
 * Slice value类。
 * 底层使用字节数组（base,offset）做存储。
 */
public class UTF8String implements KnownSize {
    /**
     * These are shared instances returned by valueOf(boolean), so every caller gets the same
     * object and the same backing array.
     */
    public final static UTF8String TRUE_UTF_8_STRING = UTF8String.fromString("TRUE");
    public final static UTF8String FALSE_UTF_8_STRING = UTF8String.fromString("FALSE");


    /**
     * This is the object's own shallow size, measured once by JOL when the class loads;
     * getRetainedSize adds it to dataRetainedSize.
     */
    public static final int INSTANCE_SIZE = ClassLayout.parseClass(UTF8String.class).instanceSize();
    /**
     * This is the storage that Platform reads together with address; for array-backed instances it
     * is the byte[] itself.
     */
    private final Object base;
    /**
     * This is an absolute Platform offset, not an array index. For array-backed instances the
     * constructors derive it from the element offset through SizeOf.sizeOfByteArray, and cut turns
     * it back into an index by subtracting Platform.BYTE_ARRAY_OFFSET.
     */
    protected final long address;
    /**
     * This is the length in bytes, not characters; getStringLen gives the code point count.
     */
    protected final int length;
    /**
     * Caches the code point count; -1 means it has not been computed yet, and getStringLen fills
     * it on first use.
     */
    private int stringLen = -1;
    /**
     * Counts the bytes charged for the storage. Views from slice and trim pass 0, so storage they
     * share is counted only by the instance that owns it.
     */
    private final long dataRetainedSize;
    /**
     * Caches the hash; 0 means it has not been computed, so a string whose hash really is 0
     * recomputes it on every call.
     */
    private int hash;

    /**
     * 使用byte[]对{@link UTF8String}进行实例化。
     * 对于JDK字符串的字节数组，会默认认为是UTF8编码。
     * 使用{@link byte[]}
     *
     * @param base   byte[]
     * @param offset 偏移量
     * @param length 长度
     */
    private UTF8String(byte[] base, int offset, int length) {
        this.base = base;
        // Converts the element offset into the absolute address that Platform reads use.
        this.address = SizeOf.sizeOfByteArray(offset);
        this.length = length;
        // 注意此处不是length，而是数组长度
        this.dataRetainedSize = SizeOf.sizeOf(base);
    }

    /**
     * 使用{@link byte[]}构造对象
     *
     * @param base
     */
    private UTF8String(byte[] base) {
        this.base = base;
        this.address = SizeOf.sizeOfByteArray(0);
        this.length = base.length;
        // 注意此处不是length，而是数组长度
        this.dataRetainedSize = SizeOf.sizeOf(base);
    }

    /**
     * 使用{@link byte[]}构造对象
     *
     * @param base byte[]
     * @param offset
     * @param length
     * @param dataRetainedSize 如果使用的是传入的byte数组，size返回该byte数组长度
     */
    private UTF8String(byte[] base, int offset, int length, long dataRetainedSize) {
        // Lets the caller choose how many bytes are charged for the storage instead of the array
        // size.
        this.base = base;
        this.address = SizeOf.sizeOfByteArray(offset);
        this.length = length;
        this.dataRetainedSize = dataRetainedSize;
    }

    /**
     * 使用base Object构造对象。
     *
     * @param base             Object。如果使用的是传入的byte数组，设置为byte数组
     * @param address
     * @param length
     * @param dataRetainedSize 如果使用的是传入的byte数组，size返回该byte数组长度
     */
    protected UTF8String(Object base, long address, int length, long dataRetainedSize) {
        // This is the raw form: address is already absolute and is stored without conversion.
        // fromObject and subclasses use it.
        this.base = base;
        this.address = address;
        this.length = length;
        this.dataRetainedSize = dataRetainedSize;
    }

    /**
     * 使用String对象进行构造
     *
     * @param string
     * @return
     */
    public static UTF8String fromString(String string) {
        // Null in gives null out, not an empty string.
        if (string == null) {
            return null;
        }
        // The freshly encoded array is kept as the backing storage without a second copy.
        return new UTF8String(string.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * 使用字节数组构造
     *
     * @param bytes
     * @return
     */
    public static UTF8String fromBytes(byte[] bytes) {
        // Wraps the caller's array itself, so later writes to bytes show through this string, and
        // writes through setBytes show in bytes.
        if (bytes != null) {
            return new UTF8String(bytes, 0, bytes.length);
        } else {
            return null;
        }
    }

    public static UTF8String fromSlice(Slice slice) {
        return slice.toUTF8String();
    }

    public static UTF8String fromBytes(byte[] bytes, int offset, int length) {
        if (bytes != null) {
            // Example: for a 10-byte array, offset 8 with length 3 ends at 11, which is past 10,
            // so it throws.
            if (offset < 0 || offset + length > bytes.length) {
                throw new IndexOutOfBoundsException("构造Slice时byte数组访问下标越界");
            } else {
                return new UTF8String(bytes, offset, length);
            }
        } else {
            return null;
        }
    }

    /**
     * Same as the three-argument form, except the caller gives the retained size instead of the
     * array size being used.
     */
    public static UTF8String fromBytes(byte[] bytes, int offset, int length, long sliceSize) {
        if (bytes != null) {
            if (offset < 0 || offset + length > bytes.length) {
                throw new IndexOutOfBoundsException("构造Slice时byte数组访问下标越界");
            } else {
                return new UTF8String(bytes, offset, length, sliceSize);
            }
        } else {
            return null;
        }
    }

    /**
     * Performs no bounds or null checks; address is used as an absolute Platform offset exactly as
     * given.
     */
    public static UTF8String fromObject(Object base, long address, int length, long dataRetainedSize) {
        return new UTF8String(base, address, length, dataRetainedSize);
    }

    /**
     * 返回转换为小写时使用的code point映射表。
     *
     * @return
     */
    public static int[] getLowerCodePoints() {
        // Returns the shared table reference, not a copy, so writes into it would change every
        // later case conversion.
        return UTF8Strings.LOWER_CODE_POINTS;
    }

    public static int[] getUpperCodePoints() {
        return UTF8Strings.UPPER_CODE_POINTS;
    }

    public static boolean[] getLetterCodePoints() {
        return UTF8Strings.LETTER_CODE_POINTS;
    }

    public static byte[][] getCodePointBytes() {
        // Indexed by code point, each entry holds that code point's encoded bytes or null, which
        // setCodePointAt checks.
        return UTF8Strings.CODE_POINT_BYTES;
    }

    /**
     * 获取指定位置上的byte值。
     *
     * @param utf8String
     * @param index      注意，此处的index为在当前utf8中的位移值。
     * @return
     */
    public static byte getByte(UTF8String utf8String, int index) {
        // Checks that one byte is readable at index, which is relative to the string's own start,
        // before reading at address + index.
        UTF8Strings.checkIndex(utf8String, index, 1);
        return Platform.getByte(utf8String.base, utf8String.address + index);
    }

    /**
     * 将byte值设置到指定utf8String中。
     *
     * @param source      UTF8String
     * @param sourceIndex 原字节数组起始下标
     * @param des         目标byte数组
     * @param desIndex    目标byte数组起始下标
     * @param length      长度
     */
    public static void setBytes(UTF8String source, int sourceIndex, UTF8String des, int desIndex, int length) {
        // Only the destination range is bounds-checked, so keeping the source range valid is the
        // caller's job. The copy is non-overlapping, so the two ranges must not overlap.
        UTF8Strings.checkIndex(des, desIndex, length);
        Platform.copyMemoryNonOverlap(source.getBase(),
                source.getAddress() + sourceIndex, des.getBase(), des.getAddress() + desIndex, length);
    }

    public static int utf8StartIndex2ByteStartIndex(UTF8String sourceString, int start) {
        Preconditions.checkArgument(start < sourceString.getLength(), "长度超出Utf8String字节数");
        // Walks the string one character at a time, stepping by each lead byte's length. nums
        // counts the characters passed, and ret defaults to the byte length for when start is
        // never reached.
        int index = 0, nums = 0, ret = sourceString.getLength();
        while (true) {
            if (index >= sourceString.getLength()) {
                break;
            }
            if (nums == start) {
                ret = index;
                break;
            }
            // max(1, ...) steps a single byte over a stray continuation byte or an invalid lead
            // byte, so the walk always advances. Example: for 61 C3 A9 62 and start 2, index goes
            // 0 to 1 to 3, and 3 is returned.
            index += Math.max(1, lengthOfCodePointFromStartByteSafe(getByte(sourceString, index)));
            nums++;
        }
        Preconditions.checkArgument(ret <= sourceString.getLength(), "长度超出Utf8String字节数");
        return ret;
    }

    /**
     * Brute-force byte search that returns the match position relative to fromIndex, or -1. An
     * empty source matches only an empty target, and an empty target otherwise matches at 0.
     */
    static long indexOf(Object src, long fromIndex, int srcLength, Object target, long targetIndex, int tarLength) {
        if (srcLength == 0) {
            return tarLength == 0 ? 0L : -1L;
        }
        if (tarLength == 0) {
            return 0L;
        }
        final byte first = Platform.getByte(target, targetIndex);
        // max is the last start position where the whole target still fits, e.g. fromIndex 0,
        // srcLength 5 and tarLength 2 give 3.
        final long max = fromIndex + (srcLength - tarLength);
        long i = fromIndex;
        for (; i <= max; i++) {
            //find first character
            if (Platform.getByte(src, i) != first) {
                while (++i <= max && Platform.getByte(src, i) != first) {
                }
            }
            if (i <= max) {
                long j = i + 1;
                // The first byte already matched, so only the remaining tarLength - 1 bytes are
                // compared.
                if (sliceEquals(src, j, tarLength - 1, target, targetIndex + 1, tarLength - 1)) {
                    return i - fromIndex;
                }
            }
        }
        return -1L;
    }

    /**
     * Knuth-Morris-Pratt search returning the start relative to fromIndex. kmpNext writes next[0],
     * so tarLength must be at least 1.
     */
    public static long kmpIndexOf(Object src, long fromIndex, int srcLength, Object target, long targetIndex, int tarLength) {
        int[] next = kmpNext(target, targetIndex, tarLength);
        int j = 0;
        for (int i = 0; i < srcLength; i++) {
            //和模式串中内容不匹配时，移动模式串
            while (j > 0 && Platform.getByte(src, i + fromIndex) != Platform.getByte(target, j + targetIndex)) {
                // On a mismatch, falls back to the longest border of the part already matched, so
                // the source index never moves backwards.
                j = next[j - 1];
            }
            //内容相等时，推进模式串
            if (Platform.getByte(src, i + fromIndex) == Platform.getByte(target, j + targetIndex)) {
                j++;
            }
            if (j == tarLength) {
                // i is the position of the last matched byte, so the match began tarLength - 1
                // bytes earlier.
                return i - j + 1;
            }
        }
        return -1L;
    }

    /**
     * next[i] is the length of the longest proper prefix of target[0..i] that is also its suffix.
     * Example: for "abab" it is [0, 0, 1, 2].
     */
    private static int[] kmpNext(Object target, long targetIndex, int tarLength) {
        int[] next = new int[tarLength];
        next[0] = 0;

        for (int i = 1, j = 0; i < tarLength; i++) {
            while (j > 0 && Platform.getByte(target, i + targetIndex) != Platform.getByte(target, j + targetIndex)) {
                j = next[j - 1];
            }
            if (Platform.getByte(target, i + targetIndex) == Platform.getByte(target, j + targetIndex)) {
                j++;
            }
            next[i] = j;
        }
        return next;
    }

    /**
     * Variant of the KMP search using a next table whose -1 sentinel means the current source byte
     * cannot start a match. That case advances both i and j, so j becomes 0 on the following byte.
     */
    public static long kmpIndexOf2(Object src, long fromIndex, int srcLength, Object target, long targetIndex, int tarLength) {
        int[] next = kmpNext2(target, targetIndex, tarLength);
        int i = 0;
        int j = 0;
        while (i < srcLength && j < tarLength) {
            if (j == -1 || Platform.getByte(src, i + fromIndex) == Platform.getByte(target, j + targetIndex)) {
                i++;
                j++;
            } else {
                j = next[j];
            }
        }
        // i has just moved past the last matched byte, so i - j is the match start relative to
        // fromIndex.
        if (j == tarLength) {
            return i - j;
        }
        return -1;
    }

    private static int[] kmpNext2(Object target, long targetIndex, int targetLength) {
        int[] next = new int[targetLength];
        // As in kmpIndexOf, a zero targetLength makes this write go out of bounds, so the target
        // needs at least one byte.
        next[0] = -1;
        int k = -1;
        int j = 0;
        while (j < targetLength - 1) {
            if (k == -1 || Platform.getByte(target, j + targetIndex) == Platform.getByte(target, k + targetIndex)) {
                k++;
                j++;
                // When the byte after the border equals the byte that just failed, falling back to
                // k would fail again, so next[j] takes next[k] instead. Example: "aaab" yields
                // [-1, -1, -1, 2].
                if (Platform.getByte(target, j + targetIndex) != Platform.getByte(target, k + targetIndex)) {
                    next[j] = k;
                } else {
                    //因为不能出现j++=j+1的可能。
                    next[j] = next[k];
                }
            } else {
                k = next[k];
            }
        }
        return next;

    }

    /**
     * 使用Sunday算法寻找子串。
     *
     * @param src
     * @param fromIndex
     * @param srcLength
     * @param target
     * @param targetIndex
     * @param tarLength
     * @return
     */
    public static long sundayIndexOf(Object src, long fromIndex, int srcLength, Object target, long targetIndex, int tarLength) {
        long i = 0;
        long j = 0;
        // 待匹配字符串的指针范围。
        while (true) {
            // Any start beyond srcLength - tarLength would leave the target hanging past the
            // window; this also covers a source shorter than the target.
            if (i > srcLength - tarLength) {
                return -1L;
            }
            // 匹配完成，返回待匹配字符串的起始指针i
            if (j == tarLength) {
                return i;
            }

            // 遍历查找位置是否匹配成功。
            if (Platform.getByte(src, fromIndex + i + j) != Platform.getByte(target, targetIndex + j)) {
                // 匹配失败。
                // 判断，i=sourceLength-targeLength，说明已经到了待匹配字符串最后再没匹配到。
                if (i >= srcLength - tarLength) {
                    return -1L;
                }
                // 获取并拼接最后子串后第一个位置的字符，用于之后的滑动匹配使用。
                Byte point = Platform.getByte(src, fromIndex + i + tarLength);
                // 判断该字符是否在字符匹配中，如果在，则还需要判断，如果不在，直接右移targeLength + 1位数
                i = i + (tarLength - lastIndex(target, targetIndex, tarLength, point));
                j = 0;
                continue;
            }
            j++;

        }
    }

    /**
     * Scanning from the end finds the rightmost occurrence, which gives the smallest shift and so
     * never skips a match.
     */
    private static long lastIndex(Object srce, long start, int len, Byte point) {
        for (int j = len - 1; j >= 0; j--) {
            if (Platform.getByte(srce, start + j) == point){
                return j;
            }
        }
        return -1;
    }

    /**
     * Compares the full contents of both strings; different byte lengths are unequal at once.
     */
    private static boolean sliceEquals(UTF8String a, UTF8String b) {
        return sliceEquals(a.getBase(), a.getAddress(), a.getLength(), b.getBase(), b.getAddress(), b.getLength());
    }

    /**
     * Looks up the byte count by the unsigned lead byte; a zero table entry is counted as 1 so
     * reverse always moves forward.
     */
    private static int numBytesForFirstByte(final byte b) {
        final int offset = b & 0xFF;
        byte numBytes = UTF8Strings.BYTES_OF_CODE_POINT[offset];
        return numBytes == 0 ? 1 : (int) numBytes; // Skip the first byte disregarding validity.
    }

    /**
     * Compares eight bytes at a time as longs, then the tail as at most one int, one short and one
     * byte. Example: 15 bytes take one long, one int, one short and one byte. Zero lengths compare
     * equal.
     */
    private static boolean sliceEquals(
            Object obj1,
            long sourceOffset,
            int sourceLength,
            Object obj2,
            long targetOffset,
            int targetLength
    ) {
        if (sourceLength == targetLength) {
            int leftToCheck = targetLength;
            while (leftToCheck >= 8) {
                if (Platform.getLong(obj1, sourceOffset) != Platform.getLong(obj2, targetOffset)) {
                    return false;
                }
                sourceOffset += 8;
                targetOffset += 8;
                leftToCheck -= 8;
            }
            // 剩余不足8字节的部分依次按4、2、1字节比较
            if (leftToCheck >= 4) {
                if (Platform.getInt(obj1, sourceOffset) != Platform.getInt(obj2, targetOffset)) {
                    return false;
                }
                sourceOffset += 4;
                targetOffset += 4;
                leftToCheck -= 4;
            }
            if (leftToCheck >= 2) {
                if (Platform.getShort(obj1, sourceOffset) != Platform.getShort(obj2, targetOffset)) {
                    return false;
                }
                sourceOffset += 2;
                targetOffset += 2;
                leftToCheck -= 2;
            }
            if (leftToCheck > 0) {
                return (Platform.getByte(obj1, sourceOffset) == Platform.getByte(obj2, targetOffset));
            }
            return true;
        } else {
            return false;
        }
    }

    /**
     * @param utf8                   UTF8String
     * @param codePointTranslationMap 带翻译的codePoint列表。用于翻译为大写或小写。
     * @return
     */
    private static UTF8String translateCodePoints(final UTF8String utf8, final int[] codePointTranslationMap) {
        int position = 0;
        // 缓冲区数据长度。
        final int length = utf8.getLength();
        // 开辟一块utf8 string空间，用于缓存返回数据。空间不足时通过ensureSize扩容。
        UTF8String newUtf8 = UTF8Strings.alloc(length);
        int upperPosition = 0;
        while (position < length) {
            // 负数表示无法解码，其绝对值为需要原样复制的字节数。
            final int codePoint = tryGetCodePointAt(utf8, position);
            int newCodePoint;
            if (codePoint >= 0) {
                // Valid code points are mapped through the table and written as the mapped code
                // point's UTF-8 bytes.
                newCodePoint = codePointTranslationMap[codePoint];
                // 获取大写长度。获取下一个大写字符起始位置upperPosition
                final int nextUpperPosition = upperPosition + lengthOfCodePoint(newCodePoint);
                if (nextUpperPosition > length) {
                    // The result of ensureSize replaces newUtf8, so all later writes go to
                    // whichever buffer it returns.
                    newUtf8 = UTF8Strings.ensureSize(newUtf8, nextUpperPosition);
                }
                // The read position then advances by the original code point's length while the
                // write position advances by the mapped one's, since the two can differ.
                setCodePointAt(newCodePoint, newUtf8, upperPosition);
                //更新字符串指针位置：
                position += lengthOfCodePoint(codePoint);
                upperPosition = nextUpperPosition;
            } else {
                // A negative decode result gives, as its magnitude, how many bytes to copy through
                // unchanged, so malformed input is kept rather than rejected.
                int lengthOfInvalidBytes = -codePoint;
                final int nextUpperPosition = upperPosition + lengthOfInvalidBytes;
                if (nextUpperPosition > length) {
                    newUtf8 = UTF8Strings.ensureSize(newUtf8, nextUpperPosition);
                }
                setBytes(utf8, position, newUtf8, upperPosition, lengthOfInvalidBytes);
                // 更新字符串指针位置：
                position += lengthOfInvalidBytes;
                // 更新大写指针位置：
                upperPosition = nextUpperPosition;
            }
        };
        // Trims to the bytes actually written; slice returns the buffer itself when it was filled
        // exactly.
        return newUtf8.slice(0, upperPosition);
    }

    /**
     * Try to obtain the code point at a certain position (measured in bytes) in
     * a UTF8 string, without throwing any exceptions.
     *
     * <ul>
     *     <li>Positive number is the actual decoded code point.</li>
     *     <li>Negative number means the bytes at this position are not a valid code point;
     *     its absolute value is the number of bytes to be treated as invalid.</li>
     * </ul>
     */
    public static int tryGetCodePointAt(UTF8String str, int i) {
        // getByte checks bounds, so i must lie inside the string.
        byte b0 = str.getByte(i);
        int len = lengthOfCodePointFromStartByteSafe(b0);
        // A stray continuation byte, or a lead byte of 0xFE or 0xFF, is reported as one invalid
        // byte.
        if (len < 0) {
            return len;
        }
        // A lead byte below 0x80 is non-negative as a Java byte, so returning it directly gives
        // the code point.
        if (len == 1) {
            // A single byte 0xxxxxxx.
            return b0;
        }

        // Each error value counts the bytes confirmed so far, so the caller skips the broken
        // prefix but not the byte that broke it, and decoding can restart there.
        if (i + 1 >= str.getLength()) { // Out of range.
            return -1;
        }

        byte b1 = str.getByte(i + 1);
        if (!isContinuationByte(b1)) {
            return -1;
        }
        // Example: C3 A9 decodes to (0x03 << 6) | 0x29 = 0xE9.
        if (len == 2) {
            // Two bytes 110vvvvv 10vvvvvv.
            int v = ((b0 & ((1 << 5) - 1)) << 6) | (b1 & ((1 << 6) - 1));
            // Values below 0x80 are overlong two-byte forms and are rejected: C1 81 would decode
            // to 0x41.
            return v < (1 << 7) ? -2 : v;
        }

        if (i + 2 >= str.getLength()) { // Out of range.
            return -2;
        }

        byte b2 = str.getByte(i + 2);
        if (!isContinuationByte(b2)) {
            return -2;
        }
        // Example: E4 B8 AD decodes to 0x4000 | 0xE00 | 0x2D = 0x4E2D.
        if (len == 3) {
            // Three bytes 1110vvvv 10vvvvvv 10vvvvvv.
            int v = ((b0 & ((1 << 4) - 1)) << 12) | ((b1 & ((1 << 6) - 1)) << 6) | (b2 & ((1 << 6) - 1));
            // Three-byte values in the surrogate range are rejected even though they decode
            // cleanly.
            if (0xD800 <= v && v <= 0xDFFF) {
                // 0xD800-0xDFFF are surrogates, not valid Unicode characters.
                return -3;
            }
            // Values below 0x800 fit in two bytes, so a three-byte form of them is overlong.
            return v < (1 << 11) ? -3 : v;
        }

        if (i + 3 >= str.getLength()) { // Out of range.
            return -3;
        }

        byte b3 = str.getByte(i + 3);
        if (!isContinuationByte(b3)) {
            return -3;
        }
        if (len == 4) {
            // Four bytes 11110vvv 10vvvvvv 10vvvvvv 10vvvvvv.
            int v = ((b0 & ((1 << 3) - 1)) << 18) | ((b1 & ((1 << 6) - 1)) << 12) |
                    ((b2 & ((1 << 6) - 1)) << 6) | (b3 & ((1 << 6) - 1));
            // Four-byte forms must decode to a value from 0x10000 to 0x10FFFF.
            return v < (1 << 16) || v >= 0x110000 ? -4 : v;
        }

        if (i + 4 >= str.getLength()) { // Out of range.
            return -4;
        }

        byte b4 = str.getByte(i + 4);
        if (!isContinuationByte(b4)) {
            return -4;
        }
        // Sequences with lead bytes 0xF8 to 0xFB are read in full only so that all five bytes are
        // skipped together.
        if (len == 5) {
            // 5-byte sequences are not valid UTF-8.
            return -5;
        }

        if (i + 5 >= str.getLength()) { // Out of range.
            return -5;
        }

        byte b5 = str.getByte(i + 5);
        if (!isContinuationByte(b5)) {
            return -5;
        }
        if (len == 6) {
            // 6-byte sequences are not valid UTF-8.
            return -6;
        }

        return -1; // Otherwise, return -1.
    }

    /**
     * Returns the number of bytes for a code point with the first byte as `b`.
     *
     * @param b The first byte of a code point
     */
    public static int lengthOfCodePointFromStartByteSafe(byte b) {
        // Masking turns the signed byte into 0 to 255. Example: (byte) 0xC3 is -61 and becomes
        // 195, which falls in the two-byte range 192 to 223.
        int offset = b & 0xFF;
        if (offset < 128) {
            return 1;
        }
        if (offset < 192) {
            return -1;
        }
        if (offset < 224) {
            return 2;
        }
        if (offset < 240) {
            return 3;
        }
        if (offset < 248) {
            return 4;
        }
        if (offset < 252) {
            return 5;
        }
        if (offset < 254) {
            return 6;
        }
        return -1;  // so this would be treated as invalid byte.
    }

    /**
     * Returns the number of bytes required to write `codePoint`.
     *
     * @param codePoint code point
     */
    public static int lengthOfCodePoint(int codePoint) {
        // Thresholds are 0x80, 0x800, 0x10000 and 0x110000; e.g. 0xE9 needs 2 bytes and 0x4E2D
        // needs 3.
        if (codePoint < 0) {
            throw new InvalidCodePointException(codePoint);
        }
        if (codePoint < Byte.MAX_VALUE + 1) {
            return 1;
        }
        if (codePoint < 0x800) {
            return 2;
        }
        if (codePoint < Character.MAX_VALUE + 1) {
            return 3;
        }
        if (codePoint < 0x110000) {
            return 4;
        }
        throw new InvalidCodePointException(codePoint);
    }

    /**
     * Write a character with a given code point at a given position.
     * Assume enough space is available from that given position.
     * Returns the number of bytes written. Throws a {@link InvalidCodePointException} when
     * the code point is invalid.
     *
     * @param codePoint     code point
     * @param utf8          target utf8 string
     * @param startPosition start position
     * @return number of bytes written
     */
    public static int setCodePointAt(int codePoint, UTF8String utf8, int startPosition) {
        if (codePoint < 0) {
            throw new InvalidCodePointException(codePoint);
        }
        // A null table entry marks a code point that has no encoding and is rejected.
        if (UTF8Strings.CODE_POINT_BYTES[codePoint] == null) {
            throw new InvalidCodePointException(codePoint);
        }

        byte[] bytes = UTF8Strings.CODE_POINT_BYTES[codePoint];
        // setBytes checks that the bytes fit from startPosition, so a full buffer throws instead
        // of being written past.
        utf8.setBytes(startPosition, bytes);
        return bytes.length;
    }

    /**
     * Continuation bytes have the bit pattern 10xxxxxx.
     */
    private static boolean isContinuationByte(byte b) {
        return (b & 0xC0) == 0x80;
    }

    public static UTF8String valueOf(boolean b) {
        // Returns the shared constants, so no new instance is allocated.
        return b ? TRUE_UTF_8_STRING : FALSE_UTF_8_STRING;
    }

    public static UTF8String valueOf(int i) {
        throw new UnsupportedOperationException("valueOf(int) need to be completed");
    }

    /**
     * 返回按字典排序比较的方法名。
     * @return
     */
    public static String dicCompare() {
        // The returned text equals the name of this class's compareByDic method.
        return "compareByDic";
    }

    /**
     * 返回按字节数组排序比较的方法名。
     * @return
     */
    public static String bytesCompare() {
        // The returned text equals the name of this class's compareByBytes method.
        return "compareByBytes";
    }

    /**
     * 返回按字符排序比较的方法名。
     * @return
     */
    public static String charsCompare() {
        // The returned text equals the name of this class's compareByChars method.
        return "compareByChars";
    }

/**
     *
     * 给字符串插入分隔符
     * 其实就是用一个UTF8strBuilder对String加分隔符，然后build成一个utf8slice。
     *
     * @param original  原字符串
     * @param insertWord  分割字符>>insertWord
     * @return
     */
    private static UTF8String insertBetweenEveryCharacter(UTF8String original, UTF8String insertWord) {
        // 预估容量：原字节长度＋分割字符长度*原字节长度＋1
        UTF8StringBuilder builder = new UTF8StringBuilder(original.getLength() + insertWord.length * original.length + 1);

        // 先加一个分隔符
        builder.append(insertWord);

        // 取下一个字符
        int i;
        int charLen;
        byte byte4EveryGet;
        // Emits the separator before every character and once more at the end. Example: "ab" with
        // "-" becomes "-a-b-". Invalid lead bytes count as one-byte characters.
        for (i = 0; i < original.length; i += charLen) {

            // Reads each lead byte through the bounds-checked getByte.
            byte4EveryGet = getByte(original, i);

            //拼接好原字符串
            // 1.拿第一字节判断是什么字符？
            charLen = Math.max(1, lengthOfCodePointFromStartByteSafe(byte4EveryGet));
            // 2.根据字符的字节数判断如何拼接
            if (charLen == 1) {
                // 如果是小于128的字符，一个字节直接拼接
                builder.appendByte(byte4EveryGet);
            } else {
                // Multi-byte characters are copied straight from the backing memory, from this
                // string's address plus the byte offset.
                builder.appendBytes(original.base, original.address + i, charLen);
            }

            // 每拼接一个字符，拼接一个分隔符
            builder.append(insertWord);
        }
        // The builder's capacity was only an estimate of the final size; build produces the
        // result.
        return builder.build();
    }


    public Object getBase() {
        return this.base;
    }

    public byte getByte(int index) {
        UTF8Strings.checkIndex(this, index, 1);
        return Platform.getByte(this.base, this.address + (long) index);
    }

    public long getAddress() {
        return this.address;
    }

    public int getLength() {
        return this.length;
    }

    /**
     * The cache is filled without locking, so racing threads may each count, but they store the
     * same value.
     */
    public int getStringLen() {
        if (this.stringLen == -1) {
            this.stringLen = UTF8Strings.countCodePoints(this, 0, this.length);
        }
        return this.stringLen;
    }

    public byte[] getBytes() {
        // Returns the backing array itself only when this view covers exactly the whole array.
        // Writing into that result then changes this string; every other case gets a fresh copy.
        if (this.address == Platform.BYTE_ARRAY_OFFSET && this.base instanceof byte[] && ((byte[]) this.base).length == this.length) {
            return (byte[]) this.base;
        } else {
            byte[] bytes = new byte[this.length];
            Platform.copyMemory(this.base, this.address, bytes, (long) Platform.BYTE_ARRAY_OFFSET, (long) this.length);
            return bytes;
        }
    }

    public CharSequence toCharSequence() {
        byte[] bytes = this.getBytes();
        // When the code point count equals the byte count, the byte-per-character UTF8CharSequence
        // is used; otherwise the JDK decodes the bytes into a String.
        return bytes.length == this.getStringLen() ? new UTF8CharSequence(bytes) : new String(bytes, StandardCharsets.UTF_8);
    }

    public void setBytes(int index, UTF8String src) {
        // The index is relative to this string's start, and only this string's destination range
        // is bounds-checked.
        UTF8Strings.checkIndex(this, index, src.getLength());
        Platform.copyMemoryNonOverlap(src.getBase(), src.getAddress(), this.base, this.address + (long) index, (long) src.getLength());
    }

    public void setBytes(int index, byte[] src) {
        UTF8Strings.checkIndex(this, index, src.length);
        Platform.copyMemoryNonOverlap(src, (long) Platform.BYTE_ARRAY_OFFSET, this.base, this.address + (long) index, (long) src.length);
    }

    public void setBytes(int index, UTF8String src, int srcIndex, int length) {
        UTF8Strings.checkIndex(this, index, length);
        Platform.copyMemoryNonOverlap(src.getBase(), src.getAddress() + (long) srcIndex, this.base, this.address + (long) index, (long) length);
    }

    public void setByte(int index, int value) {
        UTF8Strings.checkIndex(this, index, 1);
        // Only the low eight bits are stored, e.g. 0x1FF is written as 0xFF.
        Platform.putByte(this.base, this.address + (long) index, (byte) (value & 255));
    }

    /**
     * end is exclusive, and the result is a view sharing this storage. Example: start 2 and end 5
     * become slice(2, 3).
     */
    public UTF8String getSlicePart(int start, int end) {
        Preconditions.checkArgument(start >= 0, "开始index应该大于等于0");
        Preconditions.checkArgument(end <= this.length, "结束index应该小于Slice的length");
        Preconditions.checkArgument(start <= end, "开始index应该小于结束index");
        return this.slice(start, end - start);
    }

    /**
     * Unlike getSlicePart, the bytes go into newly allocated storage, so the result does not
     * change if this string is later written to.
     */
    public UTF8String copySlicePart(int start, int end) {
        Preconditions.checkArgument(start >= 0, "开始index应该大于等于0");
        Preconditions.checkArgument(end <= this.length, "结束index应该小于等于Slice的length");
        Preconditions.checkArgument(start <= end, "开始index应该小于结束index");
        UTF8String utf8String = UTF8Strings.alloc(end - start);
        setBytes(this, start, utf8String, 0, end - start);
        return utf8String;
    }

    /**
     * 返回字符串去除空格后的子串
     *
     * @return
     */
    public UTF8String trim() {
        int s;
        // Only the ASCII space, byte 32, is stripped; tabs and other whitespace stay.
        for (s = 0; s < this.length && Platform.getByte(this.base, this.address + (long) s) == 32; ++s) {
            ;
        }

        // An all-space or empty string returns the shared empty instance.
        if (s == this.length) {
            return UTF8Strings.EMPTY_UTF_8_STRING;
        } else {
            int e;
            // e stops at s, so at least one byte remains once a non-space byte has been found.
            for (e = this.length - 1; e > s && Platform.getByte(this.base, this.address + (long) e) == 32; --e) {
                ;
            }

            // Returns this when nothing was stripped; otherwise a view over the same storage with
            // retained size 0. Example: "  ab " gives s 2, e 3 and length 2.
            return s == 0 && e == this.length - 1 ? this : new UTF8String(this.base, s + this.address, e - s + 1, 0L);
        }
    }

    /**
     * 返回复制期望参数次后的自身。不存在则返回空字符串UTF8String返回值。
     *
     * @param times
     * @return
     */
    public UTF8String repeat(int times) {
        if (times <= 0) {
            return UTF8Strings.EMPTY_UTF_8_STRING;
        } else {
            // The first copy comes from this string's memory, and the rest are copied within
            // newBytes.
            byte[] newBytes = new byte[this.length * times];
            Platform.copyMemoryNonOverlap(this.base, this.address,
                    newBytes, (long) Platform.BYTE_ARRAY_OFFSET, this.length);

            // 额外要加入的部分。
            int toCopy;
            // The filled prefix doubles each pass, capped by what remains. Example: times 5 grows
            // the copies 1 to 2 to 4 to 5 in three arraycopy calls.
            for (int copied = 1; copied < times; copied += toCopy) {
                // 能分解为copied * 2。则直接２
                toCopy = Math.min(copied, times - copied);
                System.arraycopy(newBytes, 0, newBytes,
                        copied * this.length, this.length * toCopy);
            }
            return new UTF8String(newBytes);
        }
    }

    public boolean startsWith(UTF8String prefix) {
        int pc = prefix.getLength();
        if (pc > this.length) {
            return false;
        } else {
            // Compares only the first pc bytes of this string; an empty prefix always matches.
            return sliceEquals(this.base, this.address, pc, prefix.getBase(), prefix.address, pc);
        }
    }

    public boolean endsWith(UTF8String suffix) {
        int pc = suffix.getLength();
        if (pc > this.length) {
            return false;
        } else {
            // The compare starts pc bytes before the end of this string.
            return sliceEquals(this.base, this.address + (long) this.length - (long) pc, pc, suffix.getBase(), suffix.getAddress(), pc);
        }
    }


    public boolean contains(UTF8String utf8String) {
        // An empty needle makes sundayIndexOf return 0, so contains reports true.
        return sundayIndexOf(this.base, this.address, this.length,
                utf8String.getBase(), utf8String.getAddress(), utf8String.getLength()) > -1;
    }

    /**
     * 将一个已知的值，包括原字符串中的每一个字符串，替换为另一个字符串。
     * @param search
     * @param replace
     * @return
     */
    public UTF8String replace(UTF8String search, UTF8String replace) {
        // An empty source is returned unchanged, even when search is empty.
        if (this.length == 0) {
            return this;
        } else if (search.getStringLen() == 0) {
            // An empty search pattern puts replace between every character and at both ends.
            return insertBetweenEveryCharacter(this, replace);
        } else {
            int start = 0;
            // find returns offsets relative to start, so end is the gap from start to the match,
            // not an absolute position.
            int end = this.find(search, start);
            if (end == -1) {
                return this;
            } else {
                // This is only the initial capacity: 16 times the per-match growth is reserved as
                // headroom when replace is longer than search.
                int increase = Math.max(0, replace.getLength() - search.getLength()) * 16;
                UTF8StringBuilder buf = new UTF8StringBuilder(this.length + increase);

                while (end != -1) {
                    // Copies the end bytes that lie between the previous match and this one.
                    buf.appendBytes(this.base, this.address + (long) start, end);
                    buf.append(replace);
                    // Moves start past the match. Example: "aXbXc" with "X" replaced by "--" goes
                    // through start 0, 2, 4 and builds "a--b--c".
                    start = end + search.getLength() + start;
                    end = this.find(search, start);
                }

                // Appends the tail after the last match.
                buf.appendBytes(this.base, this.address + (long) start, this.length - start);
                return buf.build();
            }
        }
    }

    /**
     * Replaces only the num-th occurrence, counted from 1. When there are fewer matches, or num is
     * not positive, the original is returned.
     */
    public UTF8String replace(UTF8String search, UTF8String replace, int num) {
        if (this.length == 0) {
            return this;
        } else if (search.getStringLen() == 0) {
            UTF8StringBuilder res = new UTF8StringBuilder(this.length + replace.length);
            return num == 1 ? res.append(replace).append(this).build() : res.append(this.substring(1, num - 1)).append(replace).append(this.substring(num, this.getStringLen() - num + 1)).build();
        } else {
            int count = 0;
            int start = 0;
            int end = this.find(search, start);
            if (end == -1) {
                return this;
            } else {
                int increase = Math.max(0, replace.getLength() - search.getLength()) * 16;
                UTF8StringBuilder buf = new UTF8StringBuilder(this.length + increase);

                while (end != -1) {
                    // start keeps the position the last search began from and end the relative
                    // offset of the current match, so the num-th match lies at start + end.
                    ++count;
                    if (count == num) {
                        break;
                    }

                    start = end + start + search.getLength();
                    end = this.find(search, start);
                }

                if (end == -1) {
                    return this;
                } else {
                    // Example: "aXbXc" with num 2 copies "aXb" (3 bytes), then "--", then the 1
                    // byte after the match, giving "aXb--c".
                    buf.appendBytes(this.base, this.address, start + end);
                    buf.append(replace);
                    buf.appendBytes(this.base, this.address + (long) start + (long) end + (long) search.getLength(), this.getLength() - start - end - search.getLength());
                    return buf.build();
                }
            }
        }
    }

    /**
     * 通过start位置寻找字串的位置
     * @param str
     * @param start
     * @return
     */
    public int find(UTF8String str, int start) {
        // Checks the empty pattern by code point count and returns 0 for it, at start itself.
        Preconditions.checkArgument(str.length >= 0, "被查找的Slice长度应该大于0");

        // 起始位置大于字符串本身长度
        if (start >= this.length) {
            return -1;
            // 查找的是空字串
        } else if (str.getStringLen() == 0) {
            // An empty search string matches at start itself, which is offset 0 relative to start.
            return 0;
        } else {
            // 防止start小于零，转换为0
            start = Math.max(0, start);
            // The result is relative to start. Example: "abcabc".find("c", 3) returns 2, which is
            // absolute byte 5.
            return (int) sundayIndexOf(
                    this.base, this.address + start, this.length - start,
                    str.getBase(), str.getAddress(), str.getLength());
        }
    }


    public int findUtf8StringIndex(UTF8String str, int start) {
        if (str.length == 0) {
            return 0;
        } else if (this.length == 0) {
            return -1;
        } else if (start >= this.length) {
            return -1;
        } else {
            // start is a code point index here and is turned into a byte offset before searching.
            start = start == 0 ? 0 : utf8StartIndex2ByteStartIndex(this, start);
            int byteIndex = this.find(str, start);
            int i = 0;
            int len = 0;
            if (byteIndex == -1) {
                return byteIndex;
            } else {
                while (true) {
                    if (i >= byteIndex) {
                        break;
                    }
                    // Counts code points in the bytes before the match, so the result is a
                    // character offset relative to start. Example: in 61 C3 A9 62, searching for
                    // 62 returns 2.
                    i += Math.max(1, lengthOfCodePointFromStartByteSafe(this.getByte(start + i)));
                    len++;
                }
                return len;
            }
        }
    }



    public UTF8String[] split(UTF8String string) {
        ObjectArrayList<UTF8String> res;
        if (string.length == 0) {
            // An empty separator produces one piece per character, each copied into its own
            // storage, e.g. "aé" gives "a" and "é".
            res = new ObjectArrayList<>(this.length / 2);

            int charLen = 0;
            for (int i = 0; i < this.length; i += charLen) {
                charLen = Math.max(1, lengthOfCodePointFromStartByteSafe(this.getByte(i)));
                res.add(this.copySlicePart(i, i + charLen));
            }
            return res.toArray(new UTF8String[0]);
        } else {
            // A limit of length + 1 is more than a non-empty delimiter can split into, so it acts
            // as no limit.
            return this.split(string, this.length + 1);
        }
    }

    /**
     *
     * @param delimiter 分隔的字符串
     * @param limit 最多返回的段数
     * @return
     */
    public UTF8String[] split(UTF8String delimiter, int limit) {

        return split(delimiter, limit, Utf8StringSplitModule.DATABASE);
    }

    /**
     *
     * @param delimiter 分隔的字符串
     * @param limit 最多返回的段数
     * @param splitModule 分隔模式
     * @return
     */
    public UTF8String[] split(UTF8String delimiter, int limit, Utf8StringSplitModule splitModule) {
        ObjectArrayList<UTF8String> res = new ObjectArrayList<>();
        // A limit of 1 returns this string itself, without copying. A zero or negative limit never
        // equals res.size() + 1, so the split is unlimited.
        if (limit == 1) {
            return new UTF8String[]{this};
        }

        int index = 0;
        while (index < this.length) {
            int partIndex = this.find(delimiter, index);
            if (partIndex < 0) {
                break;
            }
            // find gives an offset relative to index, so adding index makes it absolute.
            int splitIndex = partIndex + index;
            if (delimiter.length == 0) {
                // With an empty delimiter each piece is widened to one byte so that index keeps
                // moving forward.
                splitIndex++;
            }
            res.add(this.copySlicePart(index, splitIndex));
            index = splitIndex + delimiter.length;
            // Stopping after limit - 1 pieces leaves the rest of the string for the final piece.
            if (res.size() == (limit - 1)) {
                break;
            }
        }

        boolean needFinallyCopy = false;
        if (splitModule.equals(Utf8StringSplitModule.JAVA)) {
            // JAVA mode drops an empty final piece. Example: "a,b," with "," gives "a" and "b".
            needFinallyCopy = this.length - index > 0;
        } else if (splitModule.equals(Utf8StringSplitModule.DATABASE)) {
            // index never passes length, so DATABASE mode always adds the final piece, even when
            // it is empty: "a,b," gives "a", "b" and "".
            needFinallyCopy = this.length - index >= 0;
        } else {
            throw new UnsupportedOperationException(splitModule.toString());
        }

        if (needFinallyCopy) {
            res.add(this.copySlicePart(index, this.length));
        }
        return res.toArray(new UTF8String[0]);
    }


    /**
     * 使用定义好的切割工具类进行内部base数组切割。
     *
     * @param cutter
     * @return
     */
    public DataColumn cut(BytesCutter cutter) {
        if (this.base instanceof byte[]) {
            // An array-backed string hands over its own array with the element offset recovered
            // from the address, so no bytes are copied.
            return cutter.cut((byte[]) base, (int) this.address - Platform.BYTE_ARRAY_OFFSET, this.length);
        }
        // base不是byte数组时，数据被复制到新的byte数组中，从下标0开始。
        return cutter.cut(this.getBytes(), 0, this.length);
    }

    @Override
    public boolean equals(Object anObject) {
        if (this == anObject) {
            return true;
        } else if (!(anObject instanceof UTF8String)) {
            return false;
        } else {
            UTF8String anotherUTF8String = (UTF8String) anObject;
            // Compares bytes only, so views over different storage with the same bytes are equal;
            // hashCode also depends only on the bytes.
            return sliceEquals(this, anotherUTF8String);
        }

    }

    public void writeToMemory(Object target, long targetOffset) {
        // Nothing checks the target, so it must have room for length bytes at targetOffset.
        Platform.copyMemory(this.base, this.address, target, targetOffset, (long) this.length);
    }

    public UTF8String reverse() {
        byte[] result = new byte[this.length];

        int len;
        for (int i = 0; i < this.length; i += len) {
            // Characters keep their own byte order and are placed at the mirrored position. A lead
            // byte that claims more bytes than remain is cut to what is left.
            len = Math.min(numBytesForFirstByte(Platform.getByte(this.base, this.address + (long) i)), this.length - i);
            // Example: 61 C3 A9 puts 61 at 2 and C3 A9 at 0, giving C3 A9 61.
            Platform.copyMemory(this.base, this.address + (long) i,
                    result, Platform.BYTE_ARRAY_OFFSET + (long) result.length - (long) i - (long) len,
                    (long) len);
        }

        return fromBytes(result);
    }

    @Override
    public String toString() {
        byte[] ret = new byte[this.length];
        Platform.copyMemoryNonOverlap(
                this.getBase(), this.getAddress(),
                ret, (long) Platform.BYTE_ARRAY_OFFSET,
                (long) this.length);
        // The JDK decoder replaces malformed byte sequences with the replacement character rather
        // than throwing.
        return new String(ret, StandardCharsets.UTF_8);
    }

    public UTF8String toUpperCase() {
        // The upper-case table is taken from UTF8StringUtils and the lower-case table from
        // UTF8Strings.
        return translateCodePoints(this, UTF8StringUtils.UPPER_CODE_POINTS);
    }

    public UTF8String toLowerCase() {
        return translateCodePoints(this, UTF8Strings.LOWER_CODE_POINTS);
    }

    public UTF8String slice(int index, int length) {
        // The whole range returns this without a bounds check, since that range is always valid.
        if (index == 0 && length == this.length) {
            return this;
        } else {
            UTF8Strings.checkIndex(this, index, length);
            if (length == 0) {
                return UTF8Strings.EMPTY_UTF_8_STRING;
            } else {
                // The view shares the base and reports retained size 0, so memory accounting
                // charges the storage only to its owner.
                return new UTF8String(this.base, this.address + (long) index, length, 0L);
            }
        }
    }

    /**
     * 从指定下标index开始取指定长度。
     *
     * @param codePointStart  起始字符位置，从1开始，负数表示从末尾倒数
     * @param codePointLength
     * @return
     */
    public UTF8String substring(int codePointStart, int codePointLength) {
        // Positions are code points counted from 1; a negative start counts back from the end, and
        // 0 gives an empty result.
        if (codePointStart == 0 || codePointLength <= 0 || this.length == 0) {
            return UTF8Strings.EMPTY_UTF_8_STRING;
        } else if (codePointStart > 0) {
            // The start is found by skipping codePointStart - 1 characters from byte 0.
            int indexStart = this.offsetOfCodePoint(this, 0, codePointStart - 1);
            if (indexStart < 0) {
                return UTF8Strings.EMPTY_UTF_8_STRING;
            } else {
                int indexEnd = this.offsetOfCodePoint(this, indexStart, codePointLength);
                // When too few bytes remain for the requested length, the piece runs to the end.
                // Example: "hello".substring(4, 10) finds offsetOfCodePoint(3, 10) = -1 and
                // returns "lo".
                if (indexEnd < 0) {
                    indexEnd = this.length;
                }
                return this.copySlicePart(indexStart, indexEnd);
            }
        } else {
            // Adding the count converts a negative start into a 0-based index, e.g. -2 on "hello"
            // becomes 3, so substring(-2, 5) returns "lo".
            int codePoints = UTF8Strings.countCodePoints(this, 0, this.length);
            codePointStart += codePoints;
            // 防越界。基本不存在，代表跳过0。
            int indexStart;
            // A start before the first character is clamped to 0 without shortening the requested
            // length.
            if (codePointStart < 0) {
                indexStart = 0;
            } else {
                indexStart = this.offsetOfCodePoint(this, 0, codePointStart);
            }
            int indexEnd;
            if (codePointStart + codePointLength < codePoints) {
                indexEnd = this.offsetOfCodePoint(this, indexStart, codePointLength);
            } else {
                indexEnd = this.length;
            }
            return this.copySlicePart(indexStart, indexEnd);
        }
    }

    /**
     * Returns the byte offset of the `codePointCount`-th next code point after `currentIndex`.
     * If `currentIndex + codePointCount` exceeds the ending index of the string,
     * then `-1` will be returned. It takes O(min(n, length)) time to calculate the output.
     *
     * Currently 'offsetOfCodePoint(0, 0)' is `0` and `offsetOfCodePoint(length, 0)` is `-1`.
     *
     * @param utf8     UTF8String
     * @param position byte位置。
     * @param codePointCount 从指定index开始需要写入的字符长度。
     * @return 给定位置开始的codePointCount个字符之后的字节偏移量，超出范围返回-1。
     */
    public int offsetOfCodePoint(UTF8String utf8, int position, int codePointCount) {
        // Reads bytes from this string but takes bounds from utf8; every call shown passes this as
        // utf8.
        UTF8Strings.checkIndex(this, position, 0);
        Preconditions.checkArgument(codePointCount >= 0, "codePointCount is negative");
        // Returns -1 whenever no more than codePointCount bytes remain. Example: length 5,
        // position 3 and count 2 leave 2 bytes, so -1.
        if (utf8.length - position <= codePointCount) {
            // Return -1 when exceeding the ending index of this string.
            return -1;
        }

        if (codePointCount == 0) {
            return position;
        }
        // correctIndex starts as the target byte offset if every character were one byte. Each
        // continuation byte met before it pushes it one further.
        int correctIndex = codePointCount + position;
        // Fast skip 8 bytes at once.
        int length8 = utf8.length & 0x7ffffff8;
        // The masks round length down to a multiple of 8 (13 gives 8) or of 4. Whole blocks are
        // skipped only while they lie entirely before the current target.
        while (position < length8 && correctIndex >= position + 8) {
            correctIndex += UTF8Strings.countContinuationBytes(Platform.getLong(this.base, this.address + position));
            position += 8;
        }
        // Fast skip 4 bytes at once.
        int length4 = utf8.length & 0x7ffffffc;
        while (position < length4 && correctIndex >= position + 4) {
            correctIndex += UTF8Strings.countContinuationBytes(Platform.getInt(this.base, this.address + position));
            position += 4;
        }
        // Slow skip for rest bytes.
        while (position < utf8.length) {
            byte b = Platform.getByte(this.base, this.address + position);
            // Adds this byte's continuation count, then stops once position has caught up with the
            // target.
            correctIndex += UTF8Strings.countContinuationBytes(b);
            if (position == correctIndex) {
                break;
            }
            position++;
        }
        // Accepts only a target inside the string, so an offset equal to length gives -1.
        if (position == correctIndex && correctIndex < utf8.length ) {
            return correctIndex;
        }
        return -1;
    }


    /**
     * 获取哈希值的倍数为31的累加。
     * @return
     */
    @Override
    public int hashCode() {
        // The cached value is reused unless it is 0; the empty string always hashes to 0.
        int h = this.hash;
        if (h == 0 && this.length > 0) {
            int i;
            // Mixes the bytes in four-byte ints, read in Platform byte order, while more than four
            // bytes remain, then single bytes.
            for (i = 0; i + 4 < this.length; i += 4) {
                h = 31 * h + this.getInt(i);
            }
            for (; i + 1 < this.length; i++) {
                h = 31 * h + this.getByte(i);
            }
            // The write is unsynchronized, but racing threads compute the same value from the same
            // bytes.
            this.hash = h;
        }

        return h;
    }

    private int getInt(int index) {
        // Checks that four bytes are readable before the word read.
        UTF8Strings.checkIndex(this, index, 4);
        return Platform.getInt(this.base, this.address + (long) index);
    }

    /**
     * 按字节数组进行比较。
     *
     * @param that
     * @return
     */
    public int compareByBytes(@Nonnull UTF8String that) {
        // Blind. Here addresses compared with addresses.
        if (this == that) {
            return 0;
        }
        // Identical objects short-circuit. getBytes may copy either side before the comparison in
        // UnicodeUtils.
        return UnicodeUtils.compareByBytes(this.getBytes(), that.getBytes());
    }
    public int compareByDic(@Nonnull UTF8String that){
        // Blind. Here addresses compared with addresses.
        if (this == that) {
            return 0;
        }
        // getBytes returns the backing array itself only for whole-array strings; otherwise each
        // side is copied first.
        return UnicodeUtils.compareByDic(this.getBytes(), that.getBytes());
    }
    public int compareByChars(@Nonnull UTF8String that)
    {
        // Blind. Here addresses compared with addresses.
        if (this == that) {
            return 0;
        }
        // Compares the byte arrays through UnicodeUtils.compareByChars, after the same identity
        // shortcut and getBytes copying as the other compare methods.
        return UnicodeUtils.compareByChars(this.getBytes(), that.getBytes());
    }

    /**
     * 返回数据占用的内存加上对象自身的大小。
     *
     * @return
     */
    @Override
    public long getRetainedSize() {
        // Views made by slice and trim report only INSTANCE_SIZE, because their dataRetainedSize
        // is 0.
        return this.dataRetainedSize + INSTANCE_SIZE;
    }

    /**
     * 返回对象内部ByteArray的内存占用。
     * 当实现类使用使用外部提供的bytearray，那么设置dataRetainedSize为外部传入byte数组size。
     *
     * @return
     */
    public long getDataRetainedSize() {
        // For wrapped arrays this is the whole array's size, not length, which is why a short view
        // over a large array reports the large array here.
        return this.dataRetainedSize;
    }

    public boolean isEmpty() {
        return this.length == 0;
    }

    public Slice toSlice() {
        // The Slice gets the same base, address, length and retained size, so the two share
        // storage without copying.
        return new Slice(this.getBase(), this.getAddress(), this.getLength(), this.getDataRetainedSize());
    }
}
