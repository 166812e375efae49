/*
 * Accessor for file connections that adds directory listing and closing to DPFileAccessor. It
 * defaults prepare to a no-op, delete to false, and getAbsolutePath and unwrap to null, so an
 * implementation must supply only create, the two listing methods and close.
 */
package com.fr.dp.datasource.file.accessor;

import com.fr.dp.datasource.rs.file.FileBean;
import com.fr.dp.util.Configuration;

import java.io.Closeable;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface FileConnectionAccessor extends DPFileAccessor, Closeable {

    @Override
    default void prepare(Configuration config) {

    }

    @Override
    default boolean delete(@NotNull String filePath) {
        return false;
    }

    @Override
    default String getAbsolutePath(String filePath) {
        return null;
    }

    @Override
    @Nullable
    default <T> T unwrap(@NotNull Class<T> cls) {
        return null;
    }

    List<FileBean> getFiles(String filePath);

    List<FileBean> getAllFilesRecursively(String filePath);
}
