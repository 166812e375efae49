/*
 * Works on the local disk through java.io: create opens a file for appending, delete removes it,
 * and paths are resolved against the working directory. prepare needs no setup.
 */
package com.fr.dp.datasource.accessor.impl;

import com.fr.dp.datasource.file.accessor.DPFileAccessor;
import com.fr.dp.util.Configuration;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 本地文件访问器
 */
public class LocalFileAccessor implements DPFileAccessor {
    @Override
    public void prepare(Configuration config) {

    }

    @Override
    @NotNull
    public OutputStream create(@NotNull String filePath) throws IOException {
        // Append mode keeps existing content and creates the file if it does not exist.
        return new FileOutputStream(filePath, true);
    }

    @Override
    public boolean delete(@NotNull String filePath) {
        File file = new File(filePath);
        // Returns false when the file is missing or cannot be removed; a directory is removed only
        // if it is empty.
        return file.delete();
    }

    @Override
    public String getAbsolutePath(String filePath) {
        File file = new File(filePath);
        // A relative path is resolved against the process working directory.
        return file.getAbsolutePath();
    }

    @Nullable
    @Override
    public <T> T unwrap(@NotNull Class<T> cls) {
        return null;
    }
}
