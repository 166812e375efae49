/*
 * Maps each column to a ColumnOptions whose only setting is a map-read flag, off by default. The
 * two factories create one entry per column, with the flag off or on. Lookups and setMapRead fail
 * through Preconditions.checkNotNull for a null column or one not in the map. So only columns
 * known at construction can be read or changed.
 */
package com.lorbenex.polars.io;

import com.lorbenex.polars.core.Column;
import com.lorbenex.polars.report.common.base.Preconditions;

import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class BlockInputOptions {

    private static final Logger LOGGER = LoggerFactory.getLogger(BlockInputOptions.class);

    private Map<Column, ColumnOptions> columns;

    public BlockInputOptions(Map<Column, ColumnOptions> columns) {
        // Keeps the caller's map itself, so later changes made through that map show here.
        this.columns = columns;
    }

    public static BlockInputOptions defaultOptions(Column[] columns) {
        Map<Column, ColumnOptions> maps = new HashMap<>();
        for (int i = 0; i < columns.length; i++) {
            // A column object repeated in the array ends up with a single entry.
            maps.put(columns[i], new ColumnOptions());
        }
        return new BlockInputOptions(maps);
    }

    public static BlockInputOptions mapReadOptions(Column[] columns) {
        Map<Column, ColumnOptions> maps = new HashMap<>();
        for (int i = 0; i < columns.length; i++) {
            maps.put(columns[i], new ColumnOptions().setMapRead());
        }
        return new BlockInputOptions(maps);
    }

    public BlockInputOptions setMapRead(Column column) {
        Preconditions.checkNotNull(column, "Column is null");
        // Sets the flag on the stored ColumnOptions in place and returns this for chaining;
        // nothing turns the flag back off.
        Preconditions.checkNotNull(columns.get(column), "The column:[%s] not exist", column).setMapRead();
        return this;
    }

    public boolean isMapRead(Column column) {
        Preconditions.checkNotNull(column, "Column is null");
        return Preconditions.checkNotNull(columns.get(column), "The column:[%s] not exist", column).isMapRead();
    }

    public ColumnOptions getColumnOptions(Column column) {
        Preconditions.checkNotNull(column, "Column is null");
        return Preconditions.checkNotNull(columns.get(column), "The column:[%s] not exist", column);
    }

    /**
     * Per-column settings; the map-read flag can be switched on but not off.
     */
    static public class ColumnOptions {

        private boolean mapRead = false;

        public ColumnOptions setMapRead() {
            this.mapRead = true;
            return this;
        }

        public boolean isMapRead() {
            return mapRead;
        }

        @Override
        public String toString() {
            return "[map:" + mapRead + "]";
        }

    }

}
