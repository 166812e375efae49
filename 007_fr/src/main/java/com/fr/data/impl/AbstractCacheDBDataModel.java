/*
 * Caches database query rows in row_list, fetching them lazily. hasRow checks the cache first and
 * otherwise drives iterateResultSet with a listener aimed at the requested row. The listener
 * builds one array per row, stores it in row_list and feeds a data collect monitor. Subclasses
 * decide through hasRow_alreadyCachedData whether a row is cached and may inspect each value via
 * hasRow_g.
 */
package com.fr.data.impl;

import com.fr.data.impl.resultset.DataCollectMonitor;
import com.fr.data.impl.resultset.DataCollectMonitorFactory;
import com.fr.data.impl.resultset.TarRowIndexIterateResultSetListener;
import com.fr.general.data.TableDataException;
import com.fr.log.FineLoggerFactory;
import com.fr.restriction.MemoryAlarmException;

import java.sql.SQLException;
import java.util.List;

public abstract class AbstractCacheDBDataModel extends AbstractDBDataModel {
    /**
     * Subclasses must assign this list before hasRow triggers iteration, because the listener adds
     * rows to it directly.
     */
    protected transient List<Object> row_list;
    private final TarRowIndexIterateResultSetListener iListener = new TarRowIndexIterateResultSetListener() {
        private Object[] tmpObjectArray;

        private final DataCollectMonitor dataCollectMonitor = DataCollectMonitorFactory.buildMonitor();

        @Override
        public boolean beforeGetValuesByRowIndex(int columnCount) {
            // A fresh array per row keeps each entry in row_list independent of the next row.
            tmpObjectArray = new Object[columnCount];
            dataCollectMonitor.beforeCollectData();
            return true;
        }

        @Override
        public void afterGetValueByColumnRowIndex(Object value, int columnIndex) throws TableDataException {
            tmpObjectArray[columnIndex] = value;
            dataCollectMonitor.monitorCollectData(value);
            hasRow_g(columnIndex, value);
        }

        @Override
        public boolean afterGetValuesByRowIndex() throws TableDataException {
            row_list.add(tmpObjectArray);
            dataCollectMonitor.afterCollectData(row_list);
            // Reports to iterateResultSet whether the target row set by hasRow is now cached.
            return hasRow_alreadyCachedData(getTarRowIndex());
        }

        @Override
        public void exceptionOnGetValueByColumnRowIndex(int columnIndex) {
            // A column that failed to read is stored as null, and the row's other values are kept.
            tmpObjectArray[columnIndex] = null;
        }
    };

    public AbstractCacheDBDataModel(Connection conn, String queryScript) {
        super(conn, queryScript);
    }

    /**
     * 接口所标识的行，是否存在
     *
     * @param row 数据的行集索引
     * @return 存在返回true，不存在返回false
     * @throws TableDataException 可能抛出的数据集异常
     */
    public boolean hasRow(int row) throws TableDataException {
        if (!hasRow_validateRowIndex(row)) {
            return false;
        }

        if (hasRow_alreadyCachedData(row)) {
            return true;
        }

        // When the check-row-over flag is set, as the failure path below does, no further reads
        // are attempted.
        if (isCheckRowOver()) {
            return false;
        }

        try {
            iListener.setTarRowIndex(row);
            iterateResultSet(iListener);
        } catch (MemoryAlarmException mae) {
            // On a memory alarm the cache and connection are released, ignoring release errors,
            // and a new MemoryAlarmException with the same message and locale key is thrown.
            try {
                release();
            } catch (Exception ignore) {
            }
            throw new MemoryAlarmException(mae.getMessage(), mae.getLocaleKey());
        } catch (Exception ee) {
            try {
                release();
            } catch (Exception ex) {
                FineLoggerFactory.getLogger().error("Error happens while releaseConnection");
            }

            if (ee.getCause() != null) {
                FineLoggerFactory.getLogger().error("Caused By:" + ee.getCause().getMessage(), ee.getCause());
            }

            // Setting the flag makes later hasRow calls for uncached rows return false instead of
            // retrying the failed read.
            setCheckRowOverState(true);
            throw new TableDataException(ee.getMessage(), ee);
        }

        // The answer comes from the cache after iteration, not from iterateResultSet itself.
        return hasRow_alreadyCachedData(row);
    }

    /**
     * 校验行索引是否合法
     *
     * @param row 数据的行集索引
     * @return 合法返回true，否则返回false
     */
    protected boolean hasRow_validateRowIndex(int row) {
        return row >= 0;
    }

    protected abstract boolean hasRow_alreadyCachedData(int row) throws TableDataException;

    protected void hasRow_g(int columnIndex, Object value) throws TableDataException {
        // 子类可重写，用于处理每个取到的单元格值
    }

    /**
     * 释放缓存数据及连接。
     *
     * @throws SQLException 释放连接时可能抛出的异常
     */
    public synchronized void release() throws SQLException {
        // The cache is cleared and the listener's monitor reset, when one is present, before the
        // base class releases its resources.
        if (row_list != null) {
            row_list.clear();
        }

        DataCollectMonitor dataCollectMonitor = iListener.getDataCollectMonitor();
        if (dataCollectMonitor != null) {
            dataCollectMonitor.reset();
        }
        super.release();
    }
}
