/*
 * Names one table and the int update type code it is given, in a mutable bean whose equality, hash
 * and copy use exactly those two fields.
 */
package com.solberix.burger.api.bean.configuration.update.setting;

import com.fr.stable.AssistUtils;
import com.solberix.foundation.api.bean.Bean;

/**
 * One table of an update with the update type it gets.
 */
public class IndexUpdateItem implements Bean {
    private String tableName;
    /**
     * Defaults to 0 and is stored without checks.
     */
    private int updateType;

    public String getTableName() {
        return tableName;
    }

    public void setTableName(String tableName) {
        this.tableName = tableName;
    }

    public int getUpdateType() {
        return updateType;
    }

    public void setUpdateType(int updateType) {
        this.updateType = updateType;
    }

    /**
     * The same table with a different update type is a different item, so a set of these can hold
     * one table more than once.
     */
    @Override
    public boolean equals(Object o) {
        if (!(o instanceof IndexUpdateItem)) {
            return false;
        }
        IndexUpdateItem that = (IndexUpdateItem) o;
        return AssistUtils.equals(tableName, that.tableName)
                && AssistUtils.equals(updateType, that.updateType);
    }

    @Override
    public int hashCode() {
        return AssistUtils.hashCode(tableName, updateType);
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }

    /**
     * Copies both fields into a new item.
     */
    @Override
    public IndexUpdateItem clone() {
        IndexUpdateItem clone = new IndexUpdateItem();
        clone.tableName = tableName;
        clone.updateType = updateType;
        return clone;
    }
}
