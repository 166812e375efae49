/*
 * Keeps the configuration from prepare and gives each create call a new StreamLoadOutputStream
 * built from it, ignoring the file path. delete and the path lookup do nothing to any file.
 */
package com.fr.dp.datasource.accessor.impl;

import com.fr.dp.datasource.file.accessor.DPFileAccessor;
import com.fr.dp.util.Configuration;

import java.io.IOException;
import java.io.OutputStream;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * http调用访问器
 */
public class HttpFileAccessor implements DPFileAccessor {

    /**
     * Stays null until prepare runs, and create passes it on as is.
     */
    private Configuration configuration;

    @Override
    public void prepare(Configuration config) {
        this.configuration = config;
    }

    @Override
    @NotNull
    public OutputStream create(@NotNull String filePath) throws IOException {
        // Every call builds a new stream from the stored configuration; filePath is not used.
        return new StreamLoadOutputStream(configuration);
    }

    @Override
    public boolean delete(@NotNull String filePath) {
        // No file is removed; true is returned for any path.
        return true;
    }

    @Override
    public String getAbsolutePath(String filePath) {
        return filePath;
    }

    @Nullable
    @Override
    public <T> T unwrap(@NotNull Class<T> cls) {
        return null;
    }
}
