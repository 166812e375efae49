/*
 * Carries a table name and a list of integers for a table-to-spider check; equals, hashCode and
 * clone cover both fields, and the list is null until set.
 */
package com.solberix.burger.api.request.configuration.table.engine;

import com.solberix.foundation.api.bean.Bean;
import com.solberix.foundation.api.bean.BeanCloneUtils;
import com.fr.stable.AssistUtils;

import java.util.List;

public class TableToSpiderCheckRequestBean implements Bean{

    private String tableName;
    /**
     * The integers are held as they are, with no range check or de-duplication here, so a list
     * like 1, 1, 3 keeps its repeated entry.
     */
    private List<Integer> checkList;

    public String getTableName() {
        return tableName;
    }

    public void setTableName(String tableName) {
        this.tableName = tableName;
    }

    public List<Integer> getCheckList() {
        return checkList;
    }

    public void setCheckList(List<Integer> checkList) {
        this.checkList = checkList;
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof TableToSpiderCheckRequestBean
                && AssistUtils.equals(tableName, ((TableToSpiderCheckRequestBean ) obj).tableName)
                && AssistUtils.equals(checkList, ((TableToSpiderCheckRequestBean) obj).checkList);
    }

    @Override
    public int hashCode() {
        return AssistUtils.hashCode(tableName,checkList);
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }

    @Override
    public TableToSpiderCheckRequestBean clone() {
        TableToSpiderCheckRequestBean clone=new TableToSpiderCheckRequestBean();
        clone.setTableName(tableName);
        // The name is shared, being an immutable string, while the list goes through
        // BeanCloneUtils.clone rather than to the setter directly.
        clone.setCheckList(BeanCloneUtils.clone(checkList));
        return clone;
    }
}
