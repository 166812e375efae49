/*
 * Orders strings by a character dictionary or by raw bytes, and encodes UTF-16 text to UTF-8. A
 * dictionary is loaded from the first line of a text source into a shared static map from each
 * char to its position. getIndex and getIndex2 read that map, and any char missing from it gets
 * the rank 70000, after all loaded chars. compareByDic works on UTF-8 byte arrays: it skips the
 * common prefix four bytes at a time, steps back to the lead byte of the first differing
 * character, then ranks the rest character by character through the dictionary. compareByBytes and
 * compareByChars use the same prefix scan but order by unsigned bytes or by UTF-16 code units, and
 * compareTo ranks char arrays by the dictionary directly. A load must happen before the dictionary
 * comparisons give a dictionary order, and each reload replaces the whole map for every caller.
 */
package com.lorbenex.polars.spi.data.utils;

import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.spi.data.UTF8String;

import it.unimi.dsi.fastutil.ints.Int2IntOpenHashMap;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class UnicodeUtils {
    //最多支持7万个字符
    private static final int DIC_SIZE_LIMIT = 70000;

    /**
     * Shared by all callers and rewritten by each load; keys are single UTF-16 chars, so a
     * supplementary character is present only through its two surrogates.
     */
    private static final Int2IntOpenHashMap codeDic = new Int2IntOpenHashMap();


    public static void loadChinese() {
        // Reads the dictionary bundled on the classpath under /unicode, the same source
        // getAllCharacter lists.
        loadLine(UnicodeUtils.class.getResourceAsStream("/unicode"));
    }

    public static void loadFile(String fileName) {
        // Both a file that cannot be opened and any failure inside loadLine surface as a
        // RuntimeException wrapping the cause; the stream is closed when loadLine closes its
        // reader.
        try {
            FileInputStream inputStream = new FileInputStream(fileName);
            loadLine(inputStream);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public static void loadLine(InputStream inputStream) {
        // Clearing first means a load that fails on reading or on the size check leaves the map
        // empty rather than keeping the old dictionary.
        codeDic.clear();
        try (BufferedReader br = new BufferedReader(new InputStreamReader(inputStream, StandardCharsets.UTF_8))) {
            // 字典只读取第一行，字符位置即排序序号
            String line = br.readLine();
            // An empty source gives a null line, so the call fails here and is wrapped below.
            char[] chars = line.toCharArray();
            // Keeps every index below 70000, so a loaded char always ranks before an unknown one;
            // at most 69999 chars are accepted.
            Preconditions.checkState(chars.length < DIC_SIZE_LIMIT, "dic size large than %s", chars.length);
            for (int i = 0; i < chars.length; i++) {
                char aChar = chars[i];
                // Each UTF-16 unit is stored separately, surrogates included; when a char repeats,
                // put overwrites it, so its last position wins.
                codeDic.put(aChar, i);
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }


    /**
     * Lists the first line of the /unicode resource as one-character strings in file order,
     * dropping surrogate units, so supplementary characters do not appear; duplicates are kept,
     * and the loaded map is neither read nor changed.
     */
    public static List<String> getAllCharacter() {
        BufferedReader br = null;
        try {
            InputStream chineseFile = UnicodeUtils.class.getResourceAsStream("/unicode");
            br = new BufferedReader(new InputStreamReader(chineseFile, StandardCharsets.UTF_8));
            String line = br.readLine();
            char[] chars = line.toCharArray();
            List<String> charList = new ArrayList<>();
            for (char aChar : chars) {
                if (Character.isSurrogate(aChar)) {
                    continue;
                }
                charList.add(new String(new char[]{aChar}));
            }
            return charList;
        } catch (Exception e) {
            throw new RuntimeException(e);
        } finally {
            try {
                if (br != null) {
                    br.close();
                }
            } catch (IOException e) {
                //ignore
            }
        }
    }

    /**
     * Gives the dictionary rank of a UTF-16 unit, or 70000 when it is absent; a char widens to an
     * int key, so this method and getIndex2 hit the same entries.
     */
    public static int getIndex(char c) {
        return codeDic.getOrDefault(c, DIC_SIZE_LIMIT);
    }

    /**
     * Does the same lookup with an int key, used for decoded code points; a value above 0xFFFF
     * never matches a char key and ranks 70000.
     */
    public static int getIndex2(int i) {
        return codeDic.getOrDefault(i, DIC_SIZE_LIMIT);
    }


    /**
     * Orders two arrays by their raw bytes read as unsigned values; when one array is a prefix of
     * the other, the shorter one comes first. For UTF-8 input this matches code point order.
     */
    public static int compareByBytes(byte[] o1, byte[] o2) {
        int pos = 0;
        int compareLen = Math.min(o1.length, o2.length);
        long leftAddress = Platform.BYTE_ARRAY_OFFSET;
        long rightAddress = Platform.BYTE_ARRAY_OFFSET;
        //fast check
        while (compareLen >= 4) {
            int l1 = Platform.getInt(o1, leftAddress + pos);
            int l2 = Platform.getInt(o2, rightAddress + pos);
            // A zero XOR means the four bytes match; otherwise the masks find the first differing
            // byte, taking the lowest-order byte as the one at pos. For example, an xor of
            // 0x00FF0000 moves pos by 2, to the third byte.
            int xor = l1 ^ l2;
            if (xor == 0) {
                pos += 4;
                compareLen -= 4;
                continue;
            } else if ((xor & 0xFF) != 0) {
                break;
            } else if ((xor & 0xFF00) != 0) {
                pos += 1;
                break;
            } else if ((xor & 0xFF0000) != 0) {
                pos += 2;
                break;
            } else {
                pos += 3;
                break;
            }
        }
        while (compareLen > 0) {
            // Masking with 0xFF compares bytes as unsigned, so 0xE4 against 0x41 gives 163 and a
            // multi-byte lead byte sorts after any ASCII byte.
            int v = (o1[pos] & 0xFF) - (o2[pos] & 0xFF);
            if (v != 0) {
                return v;
            }
            pos++;
            compareLen--;
        }
        // All compared bytes are equal, so the shorter array sorts first and equal arrays give 0.
        return o1.length - o2.length;
    }

    /**
     * Gives the dictionary order of two UTF-8 byte arrays: equal leading bytes are skipped, then
     * the remainder is compared one character at a time by dictionary rank.
     */
    public static int compareByDic(byte[] o1, byte[] o2) {
        int pos = 0;
        int compareLen = Math.min(o1.length, o2.length);
        long leftAddress = Platform.BYTE_ARRAY_OFFSET;
        long rightAddress = Platform.BYTE_ARRAY_OFFSET;
        //fast check
        while (compareLen >= 4) {
            int l1 = Platform.getInt(o1, leftAddress + pos);
            int l2 = Platform.getInt(o2, rightAddress + pos);
            int xor = l1 ^ l2;
            if (xor == 0) {
                pos += 4;
                compareLen -= 4;
                continue;
            }
            // Unlike compareByBytes, this does not locate the differing byte inside the word; the
            // byte loop below rescans it from the word's start.
            break;
        }
        while (compareLen > 0) {
            // Only whether the bytes differ matters here, so the signed difference is enough.
            int v = (o1[pos] - o2[pos]);
            if (v != 0) {
                // A byte of the form 10xxxxxx shifts to -2, so stepping back over such bytes lands
                // on the lead byte of the differing character. The bytes before pos are equal in
                // both arrays, so in well-formed UTF-8 the same position starts a character in
                // each.
                while (o1[pos] >> 6 == -2) {
                    //回退到unicode开头
                    pos--;
                }
                return compareDicFrom(o1, pos, o2, pos);
            }
            pos++;
            compareLen--;
        }
        // One array is a prefix of the other, so the shorter one sorts first.
        return o1.length - o2.length;
    }


    /**
     * Orders UTF-8 byte arrays as their UTF-16 forms would compare unit by unit. This differs from
     * byte order only when a supplementary character meets a BMP character at or above 0xE000.
     */
    public static int compareByChars(byte[] o1, byte[] o2) {
        int pos = 0;
        int compareLen = Math.min(o1.length, o2.length);
        long leftAddress = Platform.BYTE_ARRAY_OFFSET;
        long rightAddress = Platform.BYTE_ARRAY_OFFSET;
        //fast check
        while (compareLen >= 4) {
            int l1 = Platform.getInt(o1, leftAddress + pos);
            int l2 = Platform.getInt(o2, rightAddress + pos);
            int xor = l1 ^ l2;
            if (xor == 0) {
                pos += 4;
                compareLen -= 4;
                continue;
            }
            break;
        }
        while (compareLen > 0) {
            int v = (o1[pos] - o2[pos]);
            if (v != 0) {
                // The AND is negative only when both bytes have the high bit set, meaning both
                // belong to multi-byte characters; those are then decoded from their shared start.
                if ((o1[pos] & o2[pos]) < 0) {
                    //大于127， 说明是多个byte表示的unicode
                    while (o1[pos] >> 6 == -2) {
                        //回退到unicode开头
                        pos--;
                    }
                    return compareCurrChar(o1, pos, o2, pos);
                } else {
                    // At most one side is non-ASCII here, and any non-ASCII character has a UTF-16
                    // unit of at least 0x80, so that side is greater; with two ASCII bytes the
                    // plain difference decides.
                    return o1[pos] < 0 ? 1 : o2[pos] < 0 ? -1 : v;
                }
            }
            pos++;
            compareLen--;
        }
        return o1.length - o2.length;
    }

    /**
     * Decodes the UTF-8 character whose lead byte is at pos into a code point. The bytes arrive
     * sign-extended, and the constant cancels both the marker bits and the sign bits: for C3 A9,
     * (0xFFFFFFC3 << 6) ^ 0xFFFFFFA9 is 0xF69, and XOR with 0xF80 gives 0xE9. For E4 B8 AD, the
     * three-byte form yields 0x4E2D. An ASCII or continuation byte at pos throws DecodeException.
     */
    private static int decode(byte[] o1, int pos) {
        // Shifts of 5, 4 and 3 equal -2 exactly for lead bytes 110xxxxx, 1110xxxx and 11110xxx.
        if ((o1[pos] >> 5) == -2) {
            //2个字节
            return o1[pos] << 6 ^ o1[pos+1] ^ 0xF80;
        } else if ((o1[pos] >> 4) == -2) {
            //3个字节
            return o1[pos] << 12 ^ (o1[pos + 1]) << 6 ^ (o1[pos + 2]) ^ 0xFFFE1F80;
        } else if ((o1[pos] >> 3) == -2) {
            //4个字节
            return o1[pos] << 18 ^ (o1[pos+1] << 12) ^ (o1[pos+2] << 6) ^ o1[pos+3] ^ 0x381F80;
        }
        throw new DecodeException(o1);
    }

    /**
     * Compares the characters at p1 and p2 in UTF-16 unit order. When a code point above 0xFFFF
     * meets a BMP character, its high surrogate stands in for it, so U+1F600 (high surrogate
     * 0xD83D) sorts before U+FF01. When two supplementary characters have equal high surrogates,
     * their low surrogates decide.
     */
    private static int compareCurrChar(byte[] o1, int p1, byte[] o2, int p2) {
        int cp1 = decode(o1, p1);
        int cp2 = decode(o2, p2);
        boolean leftSingleByteUnicode = (cp1 & ~Character.MAX_VALUE) == 0;
        boolean rightSingleByteUnicode = (cp2 & ~Character.MAX_VALUE) == 0;
        if (leftSingleByteUnicode && rightSingleByteUnicode) {
            return cp1 - cp2;
        } else if (!leftSingleByteUnicode && rightSingleByteUnicode) {
            return Character.highSurrogate(cp1) - cp2;
        } else if (leftSingleByteUnicode) {
            return cp1 - Character.highSurrogate(cp2);
        } else {
            int v = Character.highSurrogate(cp1) - Character.highSurrogate(cp2);
            return v == 0 ? Character.lowSurrogate(cp1) - Character.lowSurrogate(cp2) : v;
        }
    }

    /**
     * Ranks the characters at p1 and p2 by dictionary position, using the same BMP and surrogate
     * split as compareCurrChar. Two characters both absent from the dictionary each rank 70000 and
     * compare as 0, so compareDicFrom moves on to the next character.
     */
    private static int compareCurrDicChar(byte[] o1, int p1, byte[] o2, int p2) {
        // Non-negative bytes are ASCII and are used as they are. Supplementary characters are ranked
        // by the dictionary index of their surrogates.
        int cp1 = o1[p1] >= 0 ? o1[p1] : decode(o1, p1);
        int cp2 = o2[p2] >= 0 ? o2[p2] : decode(o2, p2);
        boolean leftSingleByteUnicode = (cp1 & ~Character.MAX_VALUE) == 0;
        boolean rightSingleByteUnicode = (cp2 & ~Character.MAX_VALUE) == 0;
        if (leftSingleByteUnicode && rightSingleByteUnicode) {
            return getIndex2(cp1) - getIndex2(cp2);
        } else if (!leftSingleByteUnicode && rightSingleByteUnicode) {
            return getIndex(Character.highSurrogate(cp1)) - getIndex2(cp2);
        } else if (leftSingleByteUnicode) {
            return getIndex2(cp1) - getIndex(Character.highSurrogate(cp2));
        } else {
            int v = getIndex(Character.highSurrogate(cp1)) - getIndex(Character.highSurrogate(cp2));
            return v == 0 ? getIndex(Character.lowSurrogate(cp1)) - getIndex(Character.lowSurrogate(cp2)) : v;
        }
    }

    /**
     * Walks both arrays one character at a time from a common character start and returns the
     * first non-zero dictionary comparison.
     */
    private static int compareDicFrom(byte[] o1, int p1, byte[] o2, int p2) {
        while (p1 < o1.length && p2 < o2.length) {
            int r = compareCurrDicChar(o1, p1, o2, p2);
            if (r != 0) {
                return r;
            }
            // Math.max keeps each step at least one byte, so the loop always advances even when
            // the reported length is zero or less.
            p1 += Math.max(1, UTF8String.lengthOfCodePointFromStartByteSafe(o1[p1]));
            p2 += Math.max(1, UTF8String.lengthOfCodePointFromStartByteSafe(o2[p2]));
        }
        // When one side runs out, the side with more bytes left is greater; both ending together
        // gives 0, since every character tied.
        return (o1.length - p1) - (o2.length - p2);
    }

    private static class DecodeException extends RuntimeException {
        DecodeException(byte[] bytes) {
            super(Arrays.toString(bytes) + " can't decode");
        }
    }


    /**
     * Writes length chars from src as UTF-8 into dst starting at dstPos, and returns the index
     * just past the last byte written. dst needs room for up to three bytes per char. 中 (0x4E2D)
     * becomes E4 B8 AD, and the pair for U+1F600 becomes F0 9F 98 80. An unpaired or cut-off
     * surrogate throws RuntimeException.
     */
    public static int encode(char[] src, int srcPos, int length, byte[] dst, int dstPos) {
        final int end = srcPos + length;
        // The ASCII run copies one byte per char, so this limit stops it after at most length
        // chars.
        final int limit = dstPos + Math.min(length, dst.length);
        while (dstPos < limit && src[srcPos] < 0x80) {
            dst[dstPos++] = (byte) src[srcPos++];
        }
        while (srcPos < end) {
            char c = src[srcPos++];
            if (c < 0x80) {
                dst[dstPos++] = (byte) c;
            } else if (c < 0x800) {
                dst[dstPos++] = (byte) (0b11000000 /* 192 */ | c >> 6);
                dst[dstPos++] = (byte) (0b10000000 /* 128 */ | c & 0x3f);
            } else if (Character.isSurrogate(c)) {
                // srcPos already points past c, so srcPos - 1 is the offset of c, which parse
                // needs in order to read the unit after it.
                int ucs4 = parse(c, src, srcPos - 1, end);
                if (ucs4 < 0) {
                    throw new RuntimeException();
                }
                dst[dstPos++] = (byte) (0b11110000 /* 240 */ | ucs4 >> 18);
                dst[dstPos++] = (byte) (0b10000000 /* 128 */ | ucs4 >> 12 & 0x3f);
                dst[dstPos++] = (byte) (0b10000000 /* 128 */ | ucs4 >> 6 & 0x3f);
                dst[dstPos++] = (byte) (0b10000000 /* 128 */ | ucs4 & 0x3f);
                // 两个字符编码为四字节，需要跳过一个字符
                ++srcPos;
            } else {
                dst[dstPos++] = (byte) (0b11100000 /* 224 */ | c >> 12);
                dst[dstPos++] = (byte) (0b10000000 /* 128 */ | c >> 6 & 0x3f);
                dst[dstPos++] = (byte) (0b10000000 /* 128 */ | c & 0x3f);
            }
        }
        return dstPos;
    }

    /**
     * Same encoding as the char[] overload, reading the chars from a String.
     */
    public static int encode(String src, int srcPos, int length, byte[] dst, int dstPos) {
        final int end = srcPos + length;
        final int limit = dstPos + Math.min(length, dst.length);
        while (dstPos < limit && src.charAt(srcPos) < 0x80) {
            dst[dstPos++] = (byte) src.charAt(srcPos++);
        }
        while (srcPos < end) {
            char c = src.charAt(srcPos++);
            if (c < 0x80) {
                dst[dstPos++] = (byte) c;
            } else if (c < 0x800) {
                dst[dstPos++] = (byte) (0b11000000 /* 192 */ | c >> 6);
                dst[dstPos++] = (byte) (0b10000000 /* 128 */ | c & 0x3f);
            } else if (Character.isSurrogate(c)) {
                int ucs4 = parse(c, src, srcPos - 1, end);
                if (ucs4 < 0) {
                    throw new RuntimeException();
                }
                dst[dstPos++] = (byte) (0b11110000 /* 240 */ | ucs4 >> 18);
                dst[dstPos++] = (byte) (0b10000000 /* 128 */ | ucs4 >> 12 & 0x3f);
                dst[dstPos++] = (byte) (0b10000000 /* 128 */ | ucs4 >> 6 & 0x3f);
                dst[dstPos++] = (byte) (0b10000000 /* 128 */ | ucs4 & 0x3f);
                // 两个字符编码为四字节，需要跳过一个字符
                ++srcPos;
            } else {
                dst[dstPos++] = (byte) (0b11100000 /* 224 */ | c >> 12);
                dst[dstPos++] = (byte) (0b10000000 /* 128 */ | c >> 6 & 0x3f);
                dst[dstPos++] = (byte) (0b10000000 /* 128 */ | c & 0x3f);
            }
        }
        return dstPos;
    }


    /**
     * Returns the code point of the surrogate pair at offset. It returns -1 when c is a lone low
     * surrogate, when no unit follows before end, or when the next unit is not a low surrogate; a
     * non-surrogate c is returned as is.
     */
    private static int parse(char c, char[] charArray, int offset, int end) {
        if (Character.isHighSurrogate(c)) {
            if (end - offset < 2) {
                return -1;
            } else {
                char d = charArray[offset + 1];
                if (Character.isLowSurrogate(d)) {
                    return Character.toCodePoint(c, d);
                } else {
                    return -1;
                }
            }
        } else if (Character.isLowSurrogate(c)) {
            return -1;
        } else {
            return c;
        }
    }

    /**
     * String counterpart of the char[] parse, used by the String encode.
     */
    private static int parse(char c, String string, int offset, int end) {
        if (Character.isHighSurrogate(c)) {
            if (end - offset < 2) {
                return -1;
            } else {
                char d = string.charAt(offset + 1);
                if (Character.isLowSurrogate(d)) {
                    return Character.toCodePoint(c, d);
                } else {
                    return -1;
                }
            }
        } else if (Character.isLowSurrogate(c)) {
            return -1;
        } else {
            return c;
        }
    }


    /**
     * Orders char arrays by the dictionary rank of each UTF-16 unit, with null before any array.
     * Identical units, and units of equal rank such as two both missing from the dictionary, are
     * passed over; if no unit decides, the shorter array sorts first.
     */
    public static int compareTo(char[] o1, char[] o2) {
        if (o1 == null && o2 == null) {
            return 0;
        } else if (o1 == null) {
            return -1;
        } else if (o2 == null) {
            return 1;
        }
        int o1Len = o1.length;
        int o2Len = o2.length;
        for (int i = 0; i < o1Len && i < o2Len; ++i) {
            char codePoint1 = o1[i];
            char codePoint2 = o2[i];
            if (codePoint1 == codePoint2) {
                continue;
            }
            int chineseIndex1 = UnicodeUtils.getIndex(codePoint1);
            int chineseIndex2 = UnicodeUtils.getIndex(codePoint2);
            if (chineseIndex1 == chineseIndex2) {
                continue;
            }
            return chineseIndex1 - chineseIndex2;
        }
        return o1Len - o2Len;
    }


}
