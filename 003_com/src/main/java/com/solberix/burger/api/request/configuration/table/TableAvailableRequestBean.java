/*
 * Carries a current table name, an engine type, a parent id and a list of requested table names.
 * Equality and hashing cover all four fields. The copy assigns each field directly, including the
 * name list, so the copy and the source hold the same List object.
 */
package com.solberix.burger.api.request.configuration.table;

import com.solberix.foundation.api.bean.Bean;
import com.fr.stable.AssistUtils;

import java.util.List;

public class TableAvailableRequestBean implements Bean {
    private String currentTable;
    private String engineType;

    private String parentId;

    /**
     * Unlike the bean lists in the other request beans, this is a list of plain strings, which
     * clone passes along by reference.
     */
    private List<String> requestTableNames;

    public String getCurrentTable() {
        return currentTable;
    }

    public void setCurrentTable(String currentTable) {
        this.currentTable = currentTable;
    }

    public String getEngineType() {
        return engineType;
    }

    public void setEngineType(String engineType) {
        this.engineType = engineType;
    }

    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public List<String> getRequestTableNames() {
        return requestTableNames;
    }

    public void setRequestTableNames(List<String> requestTableNames) {
        this.requestTableNames = requestTableNames;
    }

    @Override
    public boolean equals(Object o) {
        // The list is compared through AssistUtils.equals together with the three strings; a null
        // argument fails the instanceof test first.
        return  o instanceof TableAvailableRequestBean &&
                AssistUtils.equals(this.currentTable, ((TableAvailableRequestBean) o).currentTable)
                && AssistUtils.equals(this.engineType, ((TableAvailableRequestBean) o).engineType)
                && AssistUtils.equals(this.parentId, ((TableAvailableRequestBean) o).parentId)
                && AssistUtils.equals(this.requestTableNames, ((TableAvailableRequestBean) o).requestTableNames);
    }

    @Override
    public int hashCode() {
        return AssistUtils.hashCode(currentTable, engineType, parentId, requestTableNames);
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }

    @Override
    public TableAvailableRequestBean clone() {
        TableAvailableRequestBean tableAvailableRequestBean = new TableAvailableRequestBean();
        tableAvailableRequestBean.setCurrentTable(this.currentTable);
        tableAvailableRequestBean.setEngineType(this.engineType);
        tableAvailableRequestBean.setParentId(this.parentId);
        // The list is shared, not copied, so adding or removing a name through either bean changes
        // what both see.
        tableAvailableRequestBean.setRequestTableNames(this.requestTableNames);
        return tableAvailableRequestBean;
    }
}
