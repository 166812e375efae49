/*
 * Describes one relation between a primary and a foreign table, tagged with an index and a time
 * value; all four fields take part in equality and hashing, so two items that differ only in time
 * are not equal.
 */
package com.solberix.burger.api.bean.configuration.update.setting;

import com.solberix.foundation.api.bean.Bean;
import com.solberix.foundation.api.bean.BeanCloneUtils;
import com.fr.stable.AssistUtils;

public class RelationItem implements Bean {

    private int index;
    private long time;
    private RelationTableInfo primaryTable;
    private RelationTableInfo foreignTable;

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public RelationTableInfo getPrimaryTable() {
        return primaryTable;
    }

    public void setPrimaryTable(RelationTableInfo primaryTable) {
        this.primaryTable = primaryTable;
    }

    public RelationTableInfo getForeignTable() {
        return foreignTable;
    }

    public void setForeignTable(RelationTableInfo foreignTable) {
        this.foreignTable = foreignTable;
    }

    /**
     * The two table infos go through BeanCloneUtils.cloneBean, while index and time are primitives
     * copied by value; the order of the setter calls has no effect because each one writes a
     * separate field.
     */
    @Override
    public RelationItem clone() {
        RelationItem bean = new RelationItem();
        bean.setForeignTable(BeanCloneUtils.cloneBean(foreignTable));
        bean.setPrimaryTable(BeanCloneUtils.cloneBean(primaryTable));
        bean.setIndex(index);
        bean.setTime(time);
        return bean;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof RelationItem
                && AssistUtils.equals(index, ((RelationItem) o).index)
                && AssistUtils.equals(time, ((RelationItem) o).time)
                && AssistUtils.equals(primaryTable, ((RelationItem) o).primaryTable)
                && AssistUtils.equals(foreignTable, ((RelationItem) o).foreignTable);
    }

    /**
     * Hashes the same four fields that equals compares, so equal items always have equal hash
     * codes.
     */
    @Override
    public int hashCode() {
        return AssistUtils.hashCode(index, time, primaryTable, foreignTable);
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }
}
