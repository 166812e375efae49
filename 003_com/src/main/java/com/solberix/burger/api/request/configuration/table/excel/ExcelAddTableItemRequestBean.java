/*
 * Pairs a table name with a BusinessTableBean as one item of an Excel add-tables request.
 * ExcelAddTablesRequestBean holds a list of these items.
 */
package com.solberix.burger.api.request.configuration.table.excel;

import com.solberix.burger.api.bean.configuration.table.BusinessTableBean;
import com.solberix.foundation.api.bean.Bean;
import com.solberix.foundation.api.bean.BeanCloneUtils;
import com.fr.stable.AssistUtils;

public class ExcelAddTableItemRequestBean implements Bean {

    private String tableName;
    private BusinessTableBean tableBean;

    public String getTableName() {
        return tableName;
    }

    public void setTableName(String tableName) {
        this.tableName = tableName;
    }

    public BusinessTableBean getTableBean() {
        return tableBean;
    }

    public void setTableBean(BusinessTableBean tableBean) {
        this.tableBean = tableBean;
    }

    @Override
    public boolean equals(Object o) {
        // Both fields take part in the comparison, so two items with the same name but different
        // table beans are not equal.
        return o instanceof ExcelAddTableItemRequestBean &&
                AssistUtils.equals(tableName, ((ExcelAddTableItemRequestBean) o).tableName) &&
                AssistUtils.equals(tableBean, ((ExcelAddTableItemRequestBean) o).tableBean);
    }

    @Override
    public int hashCode() {
        return AssistUtils.hashCode(tableName, tableBean);
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }

    @Override
    public ExcelAddTableItemRequestBean clone() {
        ExcelAddTableItemRequestBean excelTableBean = new ExcelAddTableItemRequestBean();
        excelTableBean.setTableName(tableName);
        // The table bean is passed to BeanCloneUtils.cloneBean rather than assigned directly. The
        // name is a String, which cannot change, so it is shared.
        excelTableBean.setTableBean(BeanCloneUtils.cloneBean(tableBean));
        return excelTableBean;
    }
}
