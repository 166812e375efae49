/*
 * Holds one SQL parameter of a table as a name, an int type code and a text value. clone builds a
 * new instance from the three fields, and equals and hashCode compare all three, with the type
 * code compared as a plain int.
 */
package com.solberix.common.api.structure.table.parameter;

import com.solberix.common.api.structure.Structure;
import com.fr.stable.AssistUtils;

/**
 * A parameter of a table's SQL: its name, its type code and its value as text.
 */
public class ParameterInfo implements Structure {
    private String name;
    /**
     * An int code; it is 0 when the no-argument constructor is used and the code is never set.
     */
    private int type;
    private String value;

    public ParameterInfo() {
    }

    public ParameterInfo(String name, int type, String value) {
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
    public ParameterInfo clone() {
        // The fields are immutable strings and an int, so a field-by-field copy shares nothing
        // that can change.
        return new ParameterInfo(name, type, value);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ParameterInfo
                && AssistUtils.equals(name, ((ParameterInfo) o).name)
                && type == ((ParameterInfo) o).type
                && AssistUtils.equals(value, ((ParameterInfo) o).value);
    }

    @Override
    public int hashCode() {
        return AssistUtils.hashCode(name, type, value);
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }
}
