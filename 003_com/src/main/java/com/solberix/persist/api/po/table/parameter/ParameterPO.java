/*
 * A mutable stored parameter holding a name, a numeric type code and a text value, built either
 * through the full constructor or empty and then filled through setters.
 */
package com.solberix.persist.api.po.table.parameter;

import com.solberix.persist.api.po.PO;
import com.fr.stable.AssistUtils;

/**
 * A stored parameter of a table's SQL: its name, its type code and its value as text.
 */
public class ParameterPO implements PO {
    private String name;
    private int type;
    private String value;

    /**
     * Leaves name and value null and type 0, for code that fills the object through its setters.
     */
    public ParameterPO() {
    }

    public ParameterPO(String name, int type, String value) {
        this.name = name;
        this.type = type;
        this.value = value;
    }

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

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    @Override
    public boolean equals(Object o) {
        // Two parameters are equal only when name, type code and value all match; the text fields
        // are compared through AssistUtils.equals.
        return o instanceof ParameterPO
                && AssistUtils.equals(name, ((ParameterPO) o).name)
                && type == ((ParameterPO) o).type
                && AssistUtils.equals(value, ((ParameterPO) o).value);
    }

    @Override
    public int hashCode() {
        // Hashes the same three fields equality compares; because setters change them, a parameter
        // used as a hash key must not be changed afterwards.
        return AssistUtils.hashCode(name, type, value);
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }
}
