/*
 * Sums the declared uncompressed sizes of a zip's entries without extracting them. isBoom stops as
 * soon as the running total reaches 2147483648 bytes (2^31), while totalSize always walks every
 * entry.
 */
package com.fr.dp.update.util;

import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class ZipUtil {

    // 2G
    private static final long BOOM_THREAD = 2147483648L;

    public static boolean isBoom(ZipFile zipFile) {
        Enumeration<? extends ZipEntry> entries = zipFile.entries();
        long totalSize = 0L;
        while (entries.hasMoreElements()) {
            ZipEntry entry = entries.nextElement();
            totalSize += entry.getSize();
            // Uses >=, so a total of exactly 2147483648 already counts, and any entries left are
            // not read.
            if (totalSize >= BOOM_THREAD) {
                return true;
            }
        }
        return false;
    }

    public static long totalSize(ZipFile zipFile) {
        Enumeration<? extends ZipEntry> entries = zipFile.entries();
        long totalSize = 0L;
        while (entries.hasMoreElements()) {
            ZipEntry entry = entries.nextElement();
            totalSize += entry.getSize();
        }
        return totalSize;
    }
}
