/*
 * Rejects any path containing a parent-directory sequence by throwing a FineDPException with the
 * span-directory security code.
 */
package com.fr.dp.util;

import com.fr.dp.exception.FineDPException;
import com.fr.dp.exception.SecurityErrorCode;

public class PathUtil {
    private static final String SPAN_DIRECTORY = "..";

    public PathUtil() {
    }

    public static void checkPathSpan(String path) {
        // Any ".." substring counts, so a name like "a..b" is rejected too.
        if (path.contains("..")) {
            throw FineDPException.asException(SecurityErrorCode.SPAN_DIRECTORY_ERROR, "exist error uploading or reading file of spaning directory");
        }
    }
}
