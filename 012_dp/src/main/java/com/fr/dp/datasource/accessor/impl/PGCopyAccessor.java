/*
 * Reads a connection name, table name, column metadata and source column names from the
 * configuration in prepare and builds a PGCopyWriter from them. Writing goes through that writer,
 * which callers get from unwrap; create is unsupported and delete removes nothing.
 */
package com.fr.dp.datasource.accessor.impl;

import com.fr.dp.datasource.accessor.impl.copy.PGCopyWriter;
import com.fr.dp.datasource.file.accessor.DPFileAccessor;
import com.fr.dp.datasource.meta.DPMetaColumn;
import com.fr.dp.util.Configuration;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * PG copy方式访问器
 */
public class PGCopyAccessor implements DPFileAccessor {
    /**
     * Null until prepare runs, so unwrap returns null before then.
     */
    private PGCopyWriter pgCopyWriter;

    @Override
    public void prepare(Configuration config) {
        // The keys connName, table_name, meat_column and sourceColumns must match the names the
        // configuration was filled with.
        String connectionName = config.getString("connName");
        String fullTableName = config.getString("table_name");
        List<DPMetaColumn> columns = config.getList("meat_column", DPMetaColumn.class);
        // An empty list is supplied as the default argument for sourceColumns.
        List<String> sourceColumns = config.getList("sourceColumns", new ArrayList(), String.class);
        this.pgCopyWriter = new PGCopyWriter(connectionName, fullTableName, columns, sourceColumns);
    }

    @Override
    @NotNull
    public OutputStream create(@NotNull String filePath) throws IOException {
        // Data is written through the writer from unwrap, not through a stream from this accessor.
        throw new UnsupportedOperationException("CopyStreamWriter not supported create.");
    }

    @Override
    public boolean delete(@NotNull String filePath) {
        // No file is removed; false is returned for any path.
        return false;
    }

    @Override
    public String getAbsolutePath(String filePath) {
        return null;
    }

    @Nullable
    @Override
    public <T> T unwrap(@NotNull Class<T> cls) {
        // Only an exact PGCopyWriter class request returns the writer; any other class gives null.
        if (PGCopyWriter.class == cls) {
            return cls.cast(pgCopyWriter);
        }
        return null;
    }
}
