/*
 * Provides a JDBC result-set data model that copies rows into a MappedByteBufferTable only as far
 * as each caller reads. hasRow serves rows already copied directly and otherwise resumes iterating
 * the result set through an inner listener that appends cell values until the requested row has
 * been stored. getValueAt and getRowCount go through hasRow, and methods that touch the table are
 * synchronized because the listener writes into that shared table. After an iteration failure the
 * model is marked as finished, so later requests for rows not yet copied report no row.
 */
package com.fr.data.impl;

import com.fr.cache.list.MappedByteBufferTable;
import com.fr.data.impl.resultset.TarRowIndexIterateResultSetListener;
import com.fr.general.data.TableDataException;
import com.fr.log.FineLoggerFactory;
import com.fr.restriction.MemoryAlarmException;

import java.sql.SQLException;

public final class DiskCacheDBDataModel extends AbstractDBDataModel {
    /**
     * Lazily created with the column count on the first iteration, and cleared on release.
     */
    private transient MappedByteBufferTable mappedByteBuffer_table = null;

    //在实现IterateResultSet接口时，提供了一次直接满足遍历到指定条目的方法。
    private DiskCacheIterateResultSetListener iListener = new DiskCacheIterateResultSetListener();

    public DiskCacheDBDataModel(Connection dc, String sql) {
        super(dc, sql);
    }

    /**
     * Errors are only logged and the table stays null; the listener's init then turns that into an
     * IllegalStateException.
     */
    protected void initRowValueStatus() {
        // 初始化表格
        try {
            this.mappedByteBuffer_table = new MappedByteBufferTable(getColumnCount());
        } catch (TableDataException e) {
            FineLoggerFactory.getLogger().error(e.getMessage(), e);
        }
    }

    /**
     * 判断有没有这一行
     *
     * @param row 行数
     * @return 是否有这行
     * @throws TableDataException 表格数据异常
     */
    public synchronized boolean hasRow(int row) throws TableDataException {
        // 已缓存到这一行，直接返回true
        if (this.mappedByteBuffer_table != null && this.mappedByteBuffer_table.columnCount() > 0 && this.mappedByteBuffer_table.rowCount() > row) {
            // Rows are already copied up to this index, so the result set is not touched again.
            return true;
        }
        // 已经检查过没有的情况，直接返回false
        if (this.isCheckRowOver()) {
            return false;
        }

        try {
            iListener.setTarRowIndex(row);
            // Iteration resumes from the rows already stored and copies rows until the target
            // index has been passed or the result set ends.
            iterateResultSet(iListener);
        } catch (Exception e) {
            try {
                // 出错时主动释放Connection
                releaseConnection();
            } catch (Exception e1) {
                FineLoggerFactory.getLogger().error("Error happens while releaseConnection");
            }
            // Marking the scan as finished means later calls answer false for uncopied rows
            // instead of retrying a failed result set.
            this.setCheckRowOverState(true);
            if (e instanceof MemoryAlarmException) {
                // Memory alarms keep their own type so callers can tell them apart; every other
                // failure is wrapped in TableDataException.
                throw (MemoryAlarmException) e;
            }
            throw new TableDataException(e.getMessage(), e);
        }

        // For example, a request for row 4 with 3 rows cached continues to 5 stored rows, and 5 >
        // 4 gives true; if the result set ends at 4 rows, 4 > 4 gives false.
        return iListener.cur_rowcount > row;
    }

    /**
     * 通过行列得到值
     *
     * @param rowIndex    行
     * @param columnIndex 列
     * @return 得到的值
     * @throws TableDataException 数据异常
     */
    public synchronized Object getValueAt(int rowIndex, int columnIndex) throws TableDataException {
        if (hasRow(rowIndex)) {
            // The table is indexed column first, the reverse of this method's argument order.
            return this.mappedByteBuffer_table.getValueAt(columnIndex, rowIndex);
        } else {
            return null;
        }
    }

    @Override
    public synchronized int getRowCount() throws TableDataException {
        // With no rows cached, a target of Integer.MAX_VALUE drives iteration to the end of the
        // result set, so the whole result is copied before the count is read.
        if (this.mappedByteBuffer_table == null || this.mappedByteBuffer_table.rowCount() == 0) {
            // 强制执行完整个结果集遍历
            this.hasRow(Integer.MAX_VALUE);
        }
        return this.mappedByteBuffer_table.rowCount();
    }

    @Override
    public synchronized void release() throws SQLException {
        // The buffered rows are cleared before the superclass releases the JDBC resources.
        if (mappedByteBuffer_table != null) {
            mappedByteBuffer_table.clear();
        }
        super.release();
    }

    /**
     * Receives iteration callbacks and appends every cell it is given to the outer table, counting
     * the stored rows against the target index.
     */
    private class DiskCacheIterateResultSetListener extends TarRowIndexIterateResultSetListener {
        private int cur_rowcount;

        public void init() {
            if (mappedByteBuffer_table == null) {
                initRowValueStatus();
                if (mappedByteBuffer_table == null) {
                    throw new IllegalStateException("MappedByteBufferTable could not be created");
                }
            }
            // Counting starts at the rows already stored, so a resumed scan measures the target
            // against the total count.
            cur_rowcount = mappedByteBuffer_table.rowCount();
        }

        public boolean beforeGetValuesByRowIndex(int rowIndex) {
            return true;
        }

        public void afterGetValueByColumnRowIndex(Object value, int rowIndex)
                throws TableDataException {
            DiskCacheDBDataModel.this.mappedByteBuffer_table.addValueAt(rowIndex, value);
        }

        public void exceptionOnGetValueByColumnRowIndex(int rowIndex) {
            // A cell that failed to read is stored as null so the row still has one value per
            // column.
            DiskCacheDBDataModel.this.mappedByteBuffer_table.addValueAt(rowIndex, null);
        }

        public boolean afterGetValuesByRowIndex() throws TableDataException {
            // Returns true once the stored row count exceeds the target index, for example when
            // the count reaches 5 for a target of 4.
            return ++cur_rowcount > getTarRowIndex();
        }
    }
}
