/*
 * Byte-level helpers over UTF8String: capitalizing the first code point, title-casing every word,
 * regex matching with joni, concatenation into a presized builder, and writing a short's decimal
 * digits into a byte array. Case changes look up per-code-point tables from UTF8String, indexed by
 * the decoded code point.
 */
package com.lorbenex.polars.spi.data.utils;

import com.lorbenex.polars.spi.data.UTF8String;
import com.lorbenex.polars.spi.data.UTF8Strings;

import java.nio.charset.StandardCharsets;

import org.jcodings.specific.UTF8Encoding;
import org.joni.Matcher;
import org.joni.Regex;

public class UTF8StringUtils {
    public static int[] UPPER_CODE_POINTS = UTF8String.getUpperCodePoints();
    public static final UTF8String SPACE = UTF8String.fromString(" ");
    public static final UTF8String EMPTY = UTF8String.fromString("");

    /**
     * Returns a new string only when the first code point decodes and its uppercase form has the
     * same UTF-8 byte length; otherwise it returns e itself, so a caller cannot assume a copy. The
     * uppercase code point goes at offset 0 and the remaining bytes are copied after it, which
     * fills the same-sized buffer exactly.
     */
    public static UTF8String capitalizeWithCopy(UTF8String e) {
        UTF8String newUtf8 = UTF8Strings.alloc(e.getLength());
        int codePoint = UTF8String.tryGetCodePointAt(e, 0);
        if (codePoint >= 0) {
            int upperCodePoint = UPPER_CODE_POINTS[codePoint];
            if (UTF8String.lengthOfCodePoint(upperCodePoint) != UTF8String.lengthOfCodePoint(codePoint)) {
                return e;
            }
            UTF8String.setCodePointAt(
                upperCodePoint,
                newUtf8,
                0);
            UTF8String.setBytes(
                e,
                (UTF8String.lengthOfCodePoint(codePoint)),
                newUtf8,
                UTF8String.lengthOfCodePoint(upperCodePoint),
                e.getLength() - UTF8String.lengthOfCodePoint(codePoint));
        } else {
            newUtf8 = e;
        }
        return newUtf8;
    }


    /**
     * Uppercases each letter that follows a non-letter or the start, and lowercases letters that
     * follow a letter, so "hELLO wORLD" becomes "Hello World". Bytes at which no code point
     * decodes are skipped and left out of the result.
     */
    public static UTF8String proper(UTF8String target) {
        if (target.isEmpty()) {
            return target;
        }
        UTF8StringBuilder builder = new UTF8StringBuilder(target.getLength());
        int len = target.getLength();
        int i = 0;
        boolean lastIsLetter = false;
        while (i < len) {
            int codePoint = UTF8String.tryGetCodePointAt(target, i);
            if (codePoint < 0) {
                i++;
                continue;
            }
            i += UTF8String.lengthOfCodePoint(codePoint);
            if (UTF8String.getLetterCodePoints()[codePoint]) {
                if (lastIsLetter) {
                    codePoint = UTF8String.getLowerCodePoints()[codePoint];
                } else {
                    codePoint = UTF8String.getUpperCodePoints()[codePoint];
                }
                lastIsLetter = true;
            } else {
                lastIsLetter = false;
            }
            byte[] codePointBytes = UTF8String.getCodePointBytes()[codePoint];
            builder.appendBytes(codePointBytes, Platform.BYTE_ARRAY_OFFSET, codePointBytes.length);
        }
        return builder.build();
    }


    /**
     * Compiles the pattern on every call and searches the whole input unanchored, so a match
     * anywhere returns true.
     */
    public static boolean regexpLike(UTF8String input, UTF8String patternStr) {
        Regex r = new Regex(
            patternStr.getBytes(),
            0,
            patternStr.getLength(),
            0,
            UTF8Encoding.INSTANCE);
        Matcher m = r.matcher(input.getBytes());
        final int offset = m.search(0, input.getLength(), 0);
        return offset != -1;
    }

    /**
     * Sums the lengths first so the builder allocates once.
     */
    public static UTF8String concat(UTF8String... inputs) {
        int len = 0;
        for (UTF8String u : inputs) {
            len+= u.getLength();
        }
        UTF8StringBuilder utf8StringBuilder = new UTF8StringBuilder(len);
        for (UTF8String u : inputs) {
            utf8StringBuilder.append(u);
        }
        return utf8StringBuilder.build();
    }


    public static UTF8String concat(String... inputs) {
        int len = 0;
        for (String u : inputs) {
            len+= u.getBytes(StandardCharsets.UTF_8).length;
        }
        UTF8StringBuilder utf8StringBuilder = new UTF8StringBuilder(len);
        for (String u : inputs) {
            utf8StringBuilder.append(u);
        }
        return utf8StringBuilder.build();
    }

    /**
     * Writes num in decimal at dst[p], with an ASCII '-' (45) first when negative, and returns the
     * number of bytes written; n starts at the place value of the leading digit. Example: num -305
     * gives unum 305, n 100 and cnt 3, writes "-305" and returns 4. The caller must leave up to
     * six bytes of room.
     */
    public static int fillShort(byte[] dst, short num, int p) {
        int cnt = 0;
        int unum = Math.abs(num);
        int n;
        if (unum < 10) {
            n = 1;
            cnt += 1;
        } else if (unum < 100) {
            n = 10;
            cnt += 2;
        } else if (unum < 1000) {
            n = 100;
            cnt += 3;
        } else if (unum < 10000) {
            n = 1000;
            cnt += 4;
        } else {
            n = 10000;
            cnt += 5;
        }

        if (num < 0) {
            dst[p++] = 45;
        }

        for(int i = p; i < cnt + p; ++i) {
            dst[i] = (byte)(48 + unum / n);
            unum = (short)(unum % n);
            n /= 10;
        }

        return num < 0 ? cnt + 1 : cnt;
    }
}
