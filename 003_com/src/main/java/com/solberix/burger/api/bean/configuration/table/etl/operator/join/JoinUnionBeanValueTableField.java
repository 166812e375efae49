/*
 * Describes one table field in a join or union step by name and int type code; equals, hashCode
 * and clone all work over just these two values.
 */
package com.solberix.burger.api.bean.configuration.table.etl.operator.join;

import com.fr.stable.AssistUtils;
import com.solberix.foundation.api.bean.Bean;

/**
 * A field of a table in a join or union step.
 */
public class JoinUnionBeanValueTableField implements Bean {
    private String name;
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

    /**
     * A field with the same name but a different type code is not equal; hashCode is built from
     * the same pair of fields.
     */
    @Override
    public boolean equals(Object o) {
        if (!(o instanceof JoinUnionBeanValueTableField)) {
            return false;
        }
        JoinUnionBeanValueTableField that = (JoinUnionBeanValueTableField) o;
        return AssistUtils.equals(name, that.name)
                && AssistUtils.equals(type, that.type);
    }

    @Override
    public int hashCode() {
        return AssistUtils.hashCode(name, type);
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }

    /**
     * Returns an independent copy holding the same name and type.
     */
    @Override
    public JoinUnionBeanValueTableField clone() {
        JoinUnionBeanValueTableField clone = new JoinUnionBeanValueTableField();
        clone.name = name;
        clone.type = type;
        return clone;
    }
}
