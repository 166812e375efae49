package com.fr.dp.datasource.accessor.impl;

import com.fr.dp.datasource.file.accessor.DPFileAccessor;
import com.fr.dp.util.Configuration;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.io.IOException;
import java.io.OutputStream;

/**
 * YMatrix mxgate访问器: the "files" of a staged YMatrix load are not stored anywhere. Each
 * created stream buffers its rows and posts them to the mxgate load URL ("loadUrl") for the
 * table ("table_name") of the prepared configuration.
 */
public class YMatrixFileAccessor implements DPFileAccessor {

    private Configuration configuration;

    @Override
    public void prepare(Configuration config) {
        this.configuration = config;
    }

    /**
     * The path only names the stage; every stream sends to the same load URL and table.
     */
    @Override
    @NotNull
    public OutputStream create(@NotNull String filePath) throws IOException {
        return new YMatrixMxgateOutputStream(configuration);
    }

    /**
     * Nothing is kept between loads, so there is nothing to delete.
     */
    @Override
    public boolean delete(@NotNull String filePath) {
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
