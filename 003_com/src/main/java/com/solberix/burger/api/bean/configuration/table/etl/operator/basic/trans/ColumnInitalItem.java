/*
 * Pairs an old value with a new value and a selected flag. ColumnTransValue keeps lists of these
 * items, and equality and hashing cover all three fields.
 */
package com.solberix.burger.api.bean.configuration.table.etl.operator.basic.trans;

import com.solberix.foundation.api.bean.Bean;
import com.fr.stable.AssistUtils;

public class ColumnInitalItem implements Bean {
    private String newValue;
    private String oldValue;
    private boolean selected;

    public String getNewValue() {
        return newValue;
    }

    public void setNewValue(String newValue) {
        this.newValue = newValue;
    }

    public String getOldValue() {
        return oldValue;
    }

    public void setOldValue(String oldValue) {
        this.oldValue = oldValue;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }


    /**
     * The boolean is compared first, so items that differ in selection are told apart before
     * either string is compared. Null strings are handed to AssistUtils.equals rather than
     * dereferenced here.
     */
    @Override
    public boolean equals(Object obj) {
        return obj instanceof ColumnInitalItem &&
                AssistUtils.equals(selected, ((ColumnInitalItem) obj).selected) &&
                AssistUtils.equals(newValue, ((ColumnInitalItem) obj).newValue) &&
                AssistUtils.equals(oldValue, ((ColumnInitalItem) obj).oldValue);
    }

    @Override
    public int hashCode() {
        return AssistUtils.hashCode(newValue, oldValue, selected);
    }

    /**
     * Both strings are immutable and the flag is a primitive, so this field-by-field copy is
     * independent of the source.
     */
    @Override
    public ColumnInitalItem clone() {
        ColumnInitalItem bean = new ColumnInitalItem();
        bean.setNewValue(newValue);
        bean.setOldValue(oldValue);
        bean.setSelected(selected);
        return bean;
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }
}
