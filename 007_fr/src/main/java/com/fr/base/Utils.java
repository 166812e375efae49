/*
 * Static helpers that mostly forward to the stable and IO utilities, plus rounding to half steps
 * and literal text replacement.
 */
package com.fr.base;

import com.fr.general.CommonIOUtils;
import com.fr.stable.EssentialUtils;
import com.fr.stable.StableUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Conversion and text helpers.
 */
public class Utils {

    private Utils() {
    }

    public static String objectToString(Object obj) {
        return EssentialUtils.objectToString(obj);
    }

    public static Number objectToNumber(Object obj, boolean returnNull) {
        return EssentialUtils.objectToNumber(obj, returnNull);
    }

    public static Number string2Number(String text) {
        return StableUtils.string2Number(text);
    }

    /**
     * The value rounded to the nearest half, e.g. 10.3 to 10.5.
     */
    public static float round5(float value) {
        // Doubling, rounding to an integer and halving snaps the value to steps of 0.5. For
        // example, 10.3 becomes 20.6, then 21, then 10.5, and 10.2 becomes 20.4, then 20, then
        // 10.0. Math.round rounds halves up, so 10.25 gives 10.5.
        return Math.round(value * 2) / 2f;
    }

    /**
     * Replaces every occurrence of the text (not a pattern).
     */
    public static String replaceAllString(String text, String find, String replacement) {
        // An empty find string would match between every pair of characters, so it leaves the text
        // unchanged; a null replacement removes the matches.
        if (text == null || find == null || find.isEmpty()) {
            return text;
        }
        return text.replace(find, replacement == null ? "" : replacement);
    }

    public static void copyBinaryTo(InputStream in, OutputStream out) throws IOException {
        CommonIOUtils.copyBinaryTo(in, out);
    }
}
