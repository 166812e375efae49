/*
 * Accessor that opens no resources: prepare does nothing, create throws, delete reports success
 * without acting, and both the path lookup and unwrap return null.
 */
package com.fr.dp.datasource.accessor.impl;

import com.fr.dp.datasource.file.accessor.DPFileAccessor;
import com.fr.dp.util.Configuration;

import java.io.IOException;
import java.io.OutputStream;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 什么都干不了的访问器
 */
public class EmptyFileAccessor implements DPFileAccessor {
    @Override
    public void prepare(Configuration config) {

    }

    @Override
    @NotNull
    public OutputStream create(@NotNull String filePath) throws IOException {
        // Creating files is not supported by this accessor.
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean delete(@NotNull String filePath) {
        // Nothing is removed; true is returned for any path.
        return true;
    }

    @Override
    public String getAbsolutePath(String filePath) {
        return null;
    }

    @Nullable
    @Override
    public <T> T unwrap(@NotNull Class<T> cls) {
        return null;
    }
}
