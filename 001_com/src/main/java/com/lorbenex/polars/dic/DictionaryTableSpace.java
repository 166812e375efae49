/*
 * Hosts in-memory system tables under a fixed virtual tablespace name and keeps the
 * DBManagerService they work against. MemTable implementations receive the tablespace through
 * active and expose their name, block metadata and data. TableBase turns the block metadata into a
 * SnapTable placed in that tablespace. start and close do nothing.
 */
package com.lorbenex.polars.dic;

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

/**
 * Dictionary模拟数据库的元数据存储, 直接基于内存表
 **/
public class DictionaryTableSpace implements Closeable{

    private static final Logger LOGGER = LoggerFactory.getLogger(DictionaryTableSpace.class);

    /**
     * Tablespace name that TableBase.getSnapTable gives every table it builds.
     */
    public static final String POLARS_DIC_TABLE_SPACE = "polars_dic_virtual_ts";
    /**
     * Shared static set of default system tables; as a HashSet, it judges duplicates by the
     * tables' equals and hashCode.
     */
    public static Set<MemTable> defaultSystemTables = new HashSet<>();

    private final Closer closer = Closer.create();
    private DBManagerService dbManager;
    private Lock lock = new ReentrantLock();

    public DictionaryTableSpace(DBManagerService dbManager) {
        this.dbManager = dbManager;
    }

    /**
     * 启动
     */
    public void start() {
    }

    /**
     * 关闭
     */
    @Override
    public void close() {
        // 关闭时暂时不处理
    }

    /**
     * 获取DBManagerService
     *
     */
    public DBManagerService getDbManager() {
        return this.dbManager;
    }

    /**
     * 将value中的前data.length个元素复制到data中
     */
    public static void set(Object[] data, Object... value) {
        // Copies exactly data.length values: with data of length 2 and values (a, b, c), data
        // becomes [a, b]. Fewer values than data.length makes arraycopy throw
        // IndexOutOfBoundsException.
        System.arraycopy(value, 0, data, 0, data.length);
    }

    /**
     * 内存表
     */
    public interface MemTable {

        /**
         * Hands the table its tablespace, through which the DBManagerService is reachable.
         */
        void active(DictionaryTableSpace tableSpace);

        String getTableName();

        /**
         * 获取表定义
         */
        SnapTable getSnapTable();

        /**
         * 获取数据库元数据
         *
         */
        BlockMeta getBlockMeta();

        /**
         * 获取数据
         *
         */
        Block getData();
    }

    /**
     * 内存表基础
     */
    public static abstract class TableBase implements MemTable {

        /**
         * 获取内存表定义
         */
        @Override
        public SnapTable getSnapTable() {
            // Columns and other settings come from the block metadata; name, tablespace and
            // storage type are then set over them.
            SnapTable.Builder covert = Utils.TableSnap.covert(getBlockMeta());
            covert.name(getTableName()).tablespace(POLARS_DIC_TABLE_SPACE).setStorageType(StorageType.SYS);
            return covert.build();
        }


    }
}
