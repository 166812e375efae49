/*
 * Supplies preview rows to an in-memory ETL chain from a DPResultSet that is set after
 * construction. hasNext advances the result set and next returns its current row, so setResultSet
 * and setMetaColumns must come before iteration, and hasNext must come before each next.
 */
package com.fr.dp.etl.operator.impl;

import com.fr.dp.datasource.meta.DPMetaColumn;
import com.fr.dp.datasource.record.Record;
import com.fr.dp.datasource.rs.DPResultSet;
import com.fr.dp.etl.operator.AbstractMemoryFrame;

import java.util.List;

/**
 * 预览模式数据输入
 */
public class MemoryPreviewInputFrame extends AbstractMemoryFrame {
    private DPResultSet resultSet;

    public MemoryPreviewInputFrame(String frameId) {
        super(frameId, null, null);
    }

    public void setResultSet(DPResultSet resultSet) {
        this.resultSet = resultSet;
    }

    public void setMetaColumns(List<DPMetaColumn> metaColumns) {
        this.metaColumns = metaColumns;
    }

    @Override
    protected void doProcess(Record r) {

    }

    @Override
    public Record next() {
        // The row is cast, so the result set must hold Record rows.
        return (Record) resultSet.getRow();
    }

    @Override
    public boolean hasNext() {
        return resultSet.next();
    }
}
