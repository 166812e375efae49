/*
 * Byte-array comparison, exception message formatting and a simple retry loop, all as static
 * helpers. The comparison reads the arrays through Platform at the byte-array base offset rather
 * than by Java indexing. Retry gathers every failed attempt into an ExceptionSuppressor that it
 * hands back to the caller.
 */
package com.lorbenex.polars.utils;

import com.apple.foundationdb.record.logging.KeyValueLogMessage;
import com.apple.foundationdb.util.LoggableException;
import com.lorbenex.polars.spi.data.utils.Platform;

import java.util.Optional;

public class UtilsBase {
    /**
     * Default attempt count for the one-argument retry; it is a mutable static, so changing it
     * affects every later call.
     */
    public static int RETRY_COUNT = 3;

    /**
     * Arrays of different lengths are unequal without any byte being read; a null argument throws
     * NullPointerException on the length access.
     */
    public static boolean equals(byte[] a, byte[] b) {
        if (a.length == b.length) {
            return equals(a, b, b.length);
        } else {
            return false;
        }
    }

    /**
     * Compares only the first length bytes and returns false when either array is shorter; for
     * length 13 it does one long read, one int read and one byte read.
     */
    public static boolean equals(byte[] a, byte[] b, int length) {
        if (a.length < length || b.length < length) {
            return false;
        }
        int temp = length;
        int byteOffset = Platform.BYTE_ARRAY_OFFSET;
        // compare eight bytes at a time, then four, then the remaining single bytes
        while (temp >= 8) {
            if (Platform.getLong(a, byteOffset) != Platform.getLong(b, byteOffset)) {
                return false;
            }
            temp -= 8;
            byteOffset += 8;
        }
        while (temp >= 4) {
            if (Platform.getInt(a, byteOffset) != Platform.getInt(b, byteOffset)) {
                return false;
            }
            temp -= 4;
            byteOffset += 4;
        }
        while (temp > 0) {
            if (Platform.getByte(a, byteOffset) != Platform.getByte(b, byteOffset)) {
                return false;
            }
            temp -= 1;
            byteOffset += 1;
        }
        return true;
    }

    /**
     * LoggableException messages get " params:" and the exported log info appended as key-value
     * pairs; other exceptions return getMessage, which may be null.
     */
    public static String getExceptionMessage(Exception e) {
        if (e instanceof LoggableException) {
            return KeyValueLogMessage.of(e.getMessage() + " params:", ((LoggableException) e).exportLogInfo());
        } else {
            return e.getMessage();
        }
    }

    public static Optional<ExceptionSuppressor> retry(Runnable runnable) {
        return retry(runnable, UtilsBase.RETRY_COUNT);
    }

    /**
     * Returns empty on the first successful run; otherwise every failure is kept, and retryTimes
     * of zero or less yields a suppressor holding no exceptions.
     */
    public static Optional<ExceptionSuppressor> retry(Runnable runnable, int retryTimes) {
        ExceptionSuppressor exceptionSuppressor = ExceptionSuppressor.create();
        for (int i = 0; i < retryTimes; i++) {
            try {
                runnable.run();
                return Optional.empty();
            } catch (Exception e) {
                exceptionSuppressor.addException(e);
            }
        }
        return Optional.of(exceptionSuppressor);
    }
}
