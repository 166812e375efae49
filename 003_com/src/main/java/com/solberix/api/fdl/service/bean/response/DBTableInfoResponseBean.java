/*
 * Holds the answer to a table-info query: three boolean flags and a BIConfigPathBean, set through
 * setters that return this for chaining. equals compares the three flags first and, because &&
 * short-circuits, reaches the path only when all flags match. hashCode lists the same four fields
 * in a different order, which does not break consistency with equals since both use the same set
 * of fields.
 */
package com.solberix.api.fdl.service.bean.response;

import com.solberix.api.fdl.common.bean.bi.config.BIConfigPathBean;
import com.fr.stable.AssistUtils;

import java.io.Serializable;

public class DBTableInfoResponseBean implements Serializable {
    /**
     * Fixed so that serialized instances stay readable after recompiling; changing it breaks
     * reading older serialized data.
     */
    private static final long serialVersionUID = 483704242084409222L;

    private boolean exist;
    private boolean fdlTable;
    /**
     * Stored by reference. Mutating the passed path afterwards changes this bean's equals and
     * hashCode results, so it must not be altered while the bean sits in a hash-based collection.
     */
    private BIConfigPathBean path;
    private boolean editable;

    public boolean isExist() {
        return exist;
    }

    public DBTableInfoResponseBean setExist(boolean exist) {
        this.exist = exist;
        return this;
    }

    public boolean isFdlTable() {
        return fdlTable;
    }

    public DBTableInfoResponseBean setFdlTable(boolean fdlTable) {
        this.fdlTable = fdlTable;
        return this;
    }

    public BIConfigPathBean getPath() {
        return path;
    }

    public DBTableInfoResponseBean setPath(BIConfigPathBean path) {
        this.path = path;
        return this;
    }

    public boolean isEditable() {
        return editable;
    }

    public DBTableInfoResponseBean setEditable(boolean editable) {
        this.editable = editable;
        return this;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof DBTableInfoResponseBean
                && AssistUtils.equals(this.exist, ((DBTableInfoResponseBean) o).exist)
                && AssistUtils.equals(this.fdlTable, ((DBTableInfoResponseBean) o).fdlTable)
                && AssistUtils.equals(this.editable, ((DBTableInfoResponseBean) o).editable)
                && AssistUtils.equals(this.path, ((DBTableInfoResponseBean) o).path);
    }

    @Override
    public int hashCode() {
        return AssistUtils.hashCode(new Object[]{this.exist, this.fdlTable, this.path, this.editable});
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }
}
