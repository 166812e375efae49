/*
 * Records the outcome of saving a table: the table name and the FineTableChangeType of the change.
 * As a view object, its clone must share no mutable state. The copy reuses the name and the change
 * type references as they are. equals and hashCode compare both fields.
 */
package com.solberix.common.api.vo.modify;

import com.solberix.common.api.constant.FineTableChangeType;
import com.solberix.common.api.vo.VO;
import com.fr.stable.AssistUtils;

/**
 * What saving a table changed: the table and the kind of change.
 */
public class TableModifyChangesVO implements VO {
    private String tableName;
    /**
     * Null when the no-argument constructor is used and the value is never set.
     */
    private FineTableChangeType changeType;

    public TableModifyChangesVO() {
    }

    public TableModifyChangesVO(String tableName, FineTableChangeType changeType) {
        this.tableName = tableName;
        this.changeType = changeType;
    }

    public String getTableName() {
        return tableName;
    }

    public void setTableName(String tableName) {
        this.tableName = tableName;
    }

    public FineTableChangeType getChangeType() {
        return changeType;
    }

    public void setChangeType(FineTableChangeType changeType) {
        this.changeType = changeType;
    }

    @Override
    public TableModifyChangesVO clone() {
        // Copies both references; the name is an immutable string, and the change type is handed
        // over as the same object.
        return new TableModifyChangesVO(tableName, changeType);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof TableModifyChangesVO
                && AssistUtils.equals(tableName, ((TableModifyChangesVO) o).tableName)
                && AssistUtils.equals(changeType, ((TableModifyChangesVO) o).changeType);
    }

    @Override
    public int hashCode() {
        return AssistUtils.hashCode(tableName, changeType);
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }
}
