/*
 * Groups a database manager service, a static set of MemTable definitions and the MemTable
 * contract for tables that supply their own name, metadata and data block. start and close do
 * nothing here. TableBase implements getSnapTable by turning a table's BlockMeta into a SnapTable
 * named after the table, placed in the polars_index_virtual_ts tablespace with SYS storage.
 */
package com.lorbenex.polars.index;

import com.lorbenex.polars.core.SnapTable;
import com.lorbenex.polars.core.db.client.DBManagerService;
import com.lorbenex.polars.io.StorageType;
import com.lorbenex.polars.report.common.io.Closer;
import com.lorbenex.polars.spi.data.Block;
import com.lorbenex.polars.spi.data.BlockMeta;
import com.lorbenex.polars.utils.Utils;

import java.io.Closeable;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class IndexTableSpace implements Closeable {
    public static final String POLARS_INDEX_TABLE_SPACE = "polars_index_virtual_ts";
    private static final Logger LOGGER = LoggerFactory.getLogger(IndexTableSpace.class);
    /**
     * Static and mutable, so every instance shares it; membership follows the tables' equals and
     * hashCode.
     */
    public static Set<MemTable> defaultSystemTables = new HashSet<>();
    private final Closer closer = Closer.create();
    private DBManagerService dbManager;
    private Lock lock = new ReentrantLock();

    public IndexTableSpace(DBManagerService dbManager) {
        this.dbManager = dbManager;

    }

    /**
     * Copies the first data.length values of columns into data, in order. columns needs at least
     * that many values or System.arraycopy throws IndexOutOfBoundsException. For data of length 3
     * and columns a, b, c, d, data becomes a, b, c.
     */
    public static void set(Object[] data, Object... columns) {
        System.arraycopy(columns, 0, data, 0, data.length);
    }

    @Override
    public void close() {
    }

    public DBManagerService getDbManager() {
        return dbManager;
    }

    public void start() {
    }

    public interface MemTable {
        void active(IndexTableSpace indexTableSpace);

        String getTableName();

        SnapTable getSnapTable();

        BlockMeta getBlockMeta();

        Block getData();
    }

    public static abstract class TableBase implements MemTable {
        public TableBase() {
        }

        @Override
        public SnapTable getSnapTable() {

            // Starts from a builder derived from this table's BlockMeta, then sets the name, the
            // fixed tablespace and SYS storage; each call builds a new SnapTable.
            SnapTable.Builder covert = Utils.TableSnap.covert(getBlockMeta());
            covert.name(getTableName()).tablespace(POLARS_INDEX_TABLE_SPACE).setStorageType(StorageType.SYS);
            return covert.build();
        }
    }

}
