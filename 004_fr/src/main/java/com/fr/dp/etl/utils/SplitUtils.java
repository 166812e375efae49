/*
 * Puts a backslash before a delimiter that is one regex metacharacter, so "|" becomes \|; other
 * delimiters pass unchanged.
 */
package com.fr.dp.etl.utils;

import java.util.Arrays;

public class SplitUtils {

    public static String escapeDelimiter(String delimiter) {
        if (Arrays.asList(FDLEtlConstants.SPLIT_ESCAPE_CHARACTER).contains(delimiter)) {
            return "\\" + delimiter;
        }
        return delimiter;
    }
}
