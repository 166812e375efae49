/*
 * Holds a single row count for a table, as a bean that can be compared, hashed, printed and
 * cloned.
 */
package com.solberix.burger.api.response.configuration.table;

import com.solberix.foundation.api.bean.Bean;
import com.fr.stable.AssistUtils;

/**
 * 表总行数的返回结果类
 */
public class TableDataSizeBean implements Bean {
    private static final long serialVersionUID = 8262944863756613419L;
    /**
     * This is an int, so counts above Integer.MAX_VALUE cannot be represented. A bean whose setter
     * was never called reports 0.
     */
    private int totalRowSize;

    public int getTotalRowSize() {
        return totalRowSize;
    }

    public void setTotalRowSize(int totalRowSize) {
        this.totalRowSize = totalRowSize;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof TableDataSizeBean
                && AssistUtils.equals(totalRowSize, ((TableDataSizeBean) o).totalRowSize)
                ;
    }

    @Override
    public int hashCode() {
        return AssistUtils.hashCode(totalRowSize);
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }

    @Override
    public TableDataSizeBean clone() {
        // Only the primitive count needs copying, so the clone shares nothing with this bean.
        TableDataSizeBean tableDataSizeBean = new TableDataSizeBean();
        tableDataSizeBean.setTotalRowSize(totalRowSize);
        return tableDataSizeBean;
    }
}
