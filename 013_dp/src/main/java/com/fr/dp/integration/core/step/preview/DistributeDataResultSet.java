/*
 * Wraps a result set so that rows are skipped unless the distribute executor's filter accepts
 * them, and both the surviving rows and the column metadata are reshaped by that same executor.
 * next() advances the wrapped set until a row passes, and getRow() and getMetaColumns() then
 * return the reshaped row and columns.
 */
package com.fr.dp.integration.core.step.preview;

import com.fr.dp.datasource.condition.distribute.RecordDistribute;
import com.fr.dp.datasource.meta.DialectMetaColumn;
import com.fr.dp.datasource.record.Column;
import com.fr.dp.datasource.record.Record;
import com.fr.dp.datasource.rs.DPResultSet;
import com.fr.dp.datasource.rs.WrappedResultSet;

import java.util.List;

/**
 * 过滤一些没有认为使用到字段的DPResultSet列
 */
public class DistributeDataResultSet extends WrappedResultSet {
    private final RecordDistribute distributeExecutor;


    public DistributeDataResultSet(DPResultSet<Column, Record> resultSet, RecordDistribute distributeExecutor) {
        super(resultSet);
        this.distributeExecutor = distributeExecutor;
    }

    @Override
    public boolean next() {
        // Consumes underlying rows until one passes the filter, and returns false only once the
        // wrapped set is exhausted.
        while (resultSet.next()) {
            boolean filter = distributeExecutor.filter(super.getRow());
            if (filter) {
                return true;
            }
        }

        return false;
    }

    @Override
    public List<DialectMetaColumn> getMetaColumns() {
        List<DialectMetaColumn> metaColumns = super.getMetaColumns();
        return distributeExecutor.distributeColumn(metaColumns);
    }

    @Override
    public Record getRow() {
        Record row = super.getRow();
        return distributeExecutor.distributeData(row);
    }

    @Override
    public int columnSize() {
        // Recomputes the distributed column list on each call instead of caching it.
        return distributeExecutor.distributeColumn(super.getMetaColumns()).size();
    }
}
