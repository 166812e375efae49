package com.lorbenex.polars.spi.tools;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

import org.openjdk.jol.info.GraphLayout;

import sun.misc.Unsafe;

/**
 * Memory sizes of objects on this JVM.
 */
public final class RamUsageEstimator {
    public static final int NUM_BYTES_OBJECT_REF = Unsafe.ARRAY_OBJECT_INDEX_SCALE;
    public static final int NUM_BYTES_ARRAY_HEADER = Unsafe.ARRAY_OBJECT_BASE_OFFSET;

    private static final long ONE_KB = 1024;
    private static final long ONE_MB = ONE_KB * ONE_KB;
    private static final long ONE_GB = ONE_KB * ONE_MB;

    private RamUsageEstimator() {
    }

    /**
     * The deep size of obj: the object and everything reachable from it. 0 for null.
     */
    public static long sizeOf(Object obj) {
        if (obj == null) {
            return 0;
        }
        return GraphLayout.parseInstance(obj).totalSize();
    }

    /**
     * bytes in the largest unit that keeps the value at least 1, for example "1.5 MB".
     */
    public static String humanReadableUnits(long bytes) {
        DecimalFormat format = new DecimalFormat("0.#", DecimalFormatSymbols.getInstance(Locale.ROOT));
        if (bytes / ONE_GB > 0) {
            return format.format((double) bytes / ONE_GB) + " GB";
        } else if (bytes / ONE_MB > 0) {
            return format.format((double) bytes / ONE_MB) + " MB";
        } else if (bytes / ONE_KB > 0) {
            return format.format((double) bytes / ONE_KB) + " KB";
        } else {
            return bytes + " bytes";
        }
    }
}
