/*
 * Abstraction over a file store that writers and readers use to open streams, check and delete
 * files and resolve paths. Implementations must supply prepare, create, delete, getAbsolutePath
 * and unwrap. Reading, appending, existence checks and modification times default to throwing
 * UnsupportedOperationException, so callers should use them only on accessors that override them.
 */
package com.fr.dp.datasource.file.accessor;

import com.fr.dp.util.Configuration;
import com.fr.stable.StableUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface DPFileAccessor {
    void prepare(Configuration config);

    default InputStream read(String filePath) throws Exception {
        throw new UnsupportedOperationException("Unsupported to get inputStream to read");
    }

    @NotNull
    OutputStream create(@NotNull String filePath) throws IOException;

    default OutputStream storeFile(String filePath, boolean append) throws IOException {
        throw new UnsupportedOperationException("Unsupported to get outputStream to write");
    }

    default boolean fileExists(String filePath) throws IOException {
        throw new UnsupportedOperationException("Unsupported to judge file exists or not");
    }

    boolean delete(@NotNull String filePath);

    String getAbsolutePath(String filePath);

    @Nullable
    <T> T unwrap(@NotNull Class<T> cls);

    default String pathJoin(String... paths) {
        // Joins path segments with the platform helper unless an implementation overrides it.
        return StableUtils.pathJoin(paths);
    }

    default long getLastModifiedTime(String path) throws Exception {
        throw new UnsupportedOperationException("Unsupported to get last modified time");
    }
}
