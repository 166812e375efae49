/*
 * Describes one field added by a summary: the source field it reads, the name of the result field,
 * an int summary type and a filter. All four take part in equality and hashing. clone passes the
 * filter through BeanCloneUtils and sets the strings and the int directly.
 */
package com.solberix.burger.api.bean.configuration.table.etl.operator.sum;

import com.solberix.foundation.api.bean.Bean;
import com.solberix.foundation.api.bean.BeanCloneUtils;
import com.solberix.foundation.api.bean.filter.FilterBean;
import com.fr.stable.AssistUtils;

public class ColumnFieldBean implements Bean {
    /**
     * 父字段名
     */
    private String sourceFieldName;
    /**
     * 结果字段名
     */
    private String resultFieldName;
    /**
     * 汇总类型
     */
    private int summaryType;

    /**
     * 过滤
     */
    private FilterBean filter;

    public String getSourceFieldName() {
        return sourceFieldName;
    }

    public void setSourceFieldName(String sourceFieldName) {
        this.sourceFieldName = sourceFieldName;
    }

    public String getResultFieldName() {
        return resultFieldName;
    }

    public void setResultFieldName(String resultFieldName) {
        this.resultFieldName = resultFieldName;
    }

    public int getSummaryType() {
        return summaryType;
    }

    public void setSummaryType(int summaryType) {
        this.summaryType = summaryType;
    }

    public FilterBean getFilter() {
        return filter;
    }

    public void setFilter(FilterBean filter) {
        this.filter = filter;
    }

    @Override
    public boolean equals(Object obj) {
        // Compares the int summary type, then both field names, then the filter. Any one
        // difference makes the beans unequal.
        return obj instanceof ColumnFieldBean && AssistUtils.equals(summaryType, ((ColumnFieldBean) obj).summaryType) && AssistUtils.equals(sourceFieldName, ((ColumnFieldBean) obj).sourceFieldName)
               && AssistUtils.equals(resultFieldName, ((ColumnFieldBean) obj).resultFieldName) && AssistUtils.equals(filter, ((ColumnFieldBean) obj).filter);
    }

    @Override
    public int hashCode() {
        // Combines the same four values that equals compares, which keeps equal beans on the same
        // hash.
        return AssistUtils.hashCode(sourceFieldName, resultFieldName, summaryType, filter);
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }

    @Override
    public ColumnFieldBean clone() {
        ColumnFieldBean columnFieldBean = new ColumnFieldBean();
        columnFieldBean.setSourceFieldName(sourceFieldName);
        columnFieldBean.setResultFieldName(resultFieldName);
        columnFieldBean.setSummaryType(summaryType);
        // Only the filter goes through cloneBean. The name strings are immutable and are shared by
        // reference, and the summary type is copied as a value.
        columnFieldBean.setFilter(BeanCloneUtils.cloneBean(filter));
        return columnFieldBean;
    }
}
