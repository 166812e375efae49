package com.fr.dp.util;

import java.text.DecimalFormat;

/**
 * Formatting of byte amounts.
 */
public class StrUtil {

    private static final long KB = 1024L;
    private static final long MB = KB * 1024L;
    private static final long GB = MB * 1024L;
    private static final long TB = GB * 1024L;

    private StrUtil() {
    }

    /**
     * The amount with the largest fitting unit and two decimals, e.g. 1536 gives "1.50KB".
     */
    public static String stringify(long byteNumber) {
        DecimalFormat format = new DecimalFormat("0.00");
        if (byteNumber < KB) {
            return byteNumber + "B";
        }
        if (byteNumber < MB) {
            return format.format((double) byteNumber / KB) + "KB";
        }
        if (byteNumber < GB) {
            return format.format((double) byteNumber / MB) + "MB";
        }
        if (byteNumber < TB) {
            return format.format((double) byteNumber / GB) + "GB";
        }
        return format.format((double) byteNumber / TB) + "TB";
    }

    /**
     * The amount in kilobytes with two decimals, e.g. 1536 gives "1.50".
     */
    public static String byteToKB(long byteNumber) {
        return new DecimalFormat("0.00").format((double) byteNumber / KB);
    }
}
