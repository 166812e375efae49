/*
 * Holds a table as two arrays, column names in fields and rows in data, where each row is an array
 * of cell objects. Nothing here ties a row's length to the number of fields. Equality and hashing
 * cover both arrays, and clone gives the copy its own outer array and row arrays.
 */
package com.solberix.foundation.api.bean.perform;

import com.solberix.foundation.api.bean.Bean;
import com.solberix.foundation.api.bean.BeanCloneUtils;
import com.fr.stable.AssistUtils;

import java.util.Arrays;

public class PerformExcelBean implements Bean {

    private String[] fields;
    private Object[][] data;

    public String[] getFields() {
        return fields;
    }

    public void setFields(String[] fields) {
        this.fields = fields;
    }

    public Object[][] getData() {
        return data;
    }

    public void setData(Object[][] data) {
        this.data = data;
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof PerformExcelBean
                && Arrays.equals(fields, ((PerformExcelBean) obj).fields)
                && Arrays.equals(data, ((PerformExcelBean) obj).data);
    }

    @Override
    public int hashCode() {
        int result = AssistUtils.hashCode(fields);
        // Combines the two hashes the usual way. For example, hashes of 2 for fields and 5 for
        // data give 31*2+5 = 67, and large values wrap on int overflow without error.
        result = 31 * result + AssistUtils.hashCode(data);
        return result;
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }

    /**
     * data rows are copied, so a cell changed in one bean does not show in the other.
     */
    @Override
    public PerformExcelBean clone() {
        PerformExcelBean performExcelBean = new PerformExcelBean();
        performExcelBean.setFields(BeanCloneUtils.<String>clone(this.fields));
        Object[][] dataCopy = null;
        if (data != null) {
            dataCopy = new Object[data.length][];
            for (int i = 0; i < data.length; i++) {
                // Each row's clone is one level deep, so the cell objects themselves stay shared.
                // A null row or a null data array stays null in the copy.
                dataCopy[i] = data[i] == null ? null : data[i].clone();
            }
        }
        performExcelBean.setData(dataCopy);
        return performExcelBean;
    }
}
