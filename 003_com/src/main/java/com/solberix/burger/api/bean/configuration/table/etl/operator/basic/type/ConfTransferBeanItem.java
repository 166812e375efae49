/*
 * Pairs a field name with an int type code, with setters, equality and hashing on both, and a
 * field-by-field clone.
 */
package com.solberix.burger.api.bean.configuration.table.etl.operator.basic.type;

import com.fr.stable.AssistUtils;
import com.solberix.foundation.api.bean.Bean;

/**
 * A field of a type-change step: the field and the type code it changes to.
 */
public class ConfTransferBeanItem implements Bean {
    private String name;
    /**
     * Stays 0 until setType is called; this class places no limit on its range.
     */
    private int type;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof ConfTransferBeanItem)) {
            return false;
        }
        ConfTransferBeanItem that = (ConfTransferBeanItem) o;
        return AssistUtils.equals(name, that.name)
                && AssistUtils.equals(type, that.type);
    }

    @Override
    public int hashCode() {
        // Hashes the same two fields that equals compares, so equal items hash alike.
        return AssistUtils.hashCode(name, type);
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }

    @Override
    public ConfTransferBeanItem clone() {
        // The copy is built with the constructor; the int is copied and the name string is shared.
        ConfTransferBeanItem clone = new ConfTransferBeanItem();
        clone.name = name;
        clone.type = type;
        return clone;
    }
}
