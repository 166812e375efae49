/*
 * Convenience factories for BinaryItemFileAppender that fill in defaults. Each appender gets the
 * executor that ExecutorManager.INSTANCE.applySingleDaemon returns for its name.
 */
package com.lorbenex.polars.tools.store;

import com.lorbenex.polars.execution.ExecutorManager;
import com.lorbenex.polars.spi.data.tools.BinaryItemFileAppender;

import java.nio.file.Path;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class BinaryItemFileAppenderHelper {

    private static final Logger LOGGER = LoggerFactory.getLogger(BinaryItemFileAppenderHelper.class);

    /**
     * Uses the name as the file name, with the pbf prefix, auto flush, the Polars binary
     * extension, and the appender's default archive limit and cache size.
     */
    public static BinaryItemFileAppender create(Path folder, String name) {
        return create(name, folder, "pbf", name, true, BinaryItemFileAppender.POLARS_BINARY_EXTENSION, BinaryItemFileAppender.ARCHIVE_LIMIT, BinaryItemFileAppender.DEFAULT_CACHE_SIZE);
    }

    /**
     * Same defaults, but with a caller-chosen archive size.
     */
    public static BinaryItemFileAppender create(Path folder, String name, long archiveSize) {
        return create(name, folder, "pbf", name, true, BinaryItemFileAppender.POLARS_BINARY_EXTENSION, archiveSize, BinaryItemFileAppender.DEFAULT_CACHE_SIZE);
    }

    /**
     * Same defaults, with both archive size and cache size chosen by the caller.
     */
    public static BinaryItemFileAppender create(Path folder, String name, long archiveSize, int cacheSize) {
        return create(name, folder, "pbf", name, true, BinaryItemFileAppender.POLARS_BINARY_EXTENSION, archiveSize, cacheSize);
    }

    /**
     * Full form that the prefix-based overloads above end in. The executor is requested by name on
     * every call.
     */
    public static BinaryItemFileAppender create(String name, Path folder, String uniquePrefix, String fileName, boolean autoFlush, String uniqueExtension, long archiveSize, int cacheSize) {
        return BinaryItemFileAppender.create(name, folder, uniquePrefix, fileName, autoFlush, uniqueExtension, archiveSize, cacheSize, ExecutorManager.INSTANCE.applySingleDaemon(name));
    }

    /**
     * Shorter BinaryItemFileAppender.create form without prefix or extension, which leaves archive
     * and cache settings to that method.
     */
    public static BinaryItemFileAppender create(String name, Path folder, String fileName) {

        return BinaryItemFileAppender.create(name, folder, fileName, ExecutorManager.INSTANCE.applySingleDaemon(name));
    }

    /**
     * Default archive limit with a caller-chosen cache size; cacheSize comes before fileName here,
     * unlike in the other overloads.
     */
    public static BinaryItemFileAppender create(String name, Path folder, int cacheSize, String fileName) {

        return BinaryItemFileAppender.create(name, folder, fileName,
                BinaryItemFileAppender.ARCHIVE_LIMIT,
                cacheSize,
                ExecutorManager.INSTANCE.applySingleDaemon(name));
    }

    /**
     * Caller picks both archive limit and cache size, without the prefix and extension arguments.
     */
    public static BinaryItemFileAppender create(String name, Path folder, String fileName, long archiveLimit, int cacheSize) {
        return BinaryItemFileAppender.create(name, folder, fileName, archiveLimit, cacheSize, ExecutorManager.INSTANCE.applySingleDaemon(name));
    }


}
