/*
 * Converts values sent by the detector page into int.
 */
package com.fr.store.detector.utils;

/**
 * 探测参数的转换
 */
public class DetectorUtils {

    private DetectorUtils() {
    }

    /**
     * 页面传来的端口可能是数字或字符串
     *
     * @param obj 数字或字符串
     * @return 整数
     * @throws NumberFormatException 不是整数
     */
    public static int getIntegerByObject(Object obj) {
        if (obj instanceof Number) {
            // Numbers are truncated by intValue, so 6379.9 becomes 6379; strings are trimmed
            // first, so " 6379 " parses.
            return ((Number) obj).intValue();
        }
        if (obj == null) {
            throw new NumberFormatException("null");
        }
        return Integer.parseInt(obj.toString().trim());
    }
}
