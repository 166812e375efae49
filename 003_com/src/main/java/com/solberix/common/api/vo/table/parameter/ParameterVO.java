/*
 * Holds one SQL parameter in view form as a name, an int type code and a text value, the same
 * three fields as ParameterInfo. clone builds a new instance from those fields. They are immutable
 * strings and an int, so the copy shares nothing that can change. equals and hashCode compare all
 * three fields.
 */
package com.solberix.common.api.vo.table.parameter;

import com.solberix.common.api.vo.VO;
import com.fr.stable.AssistUtils;

/**
 * A parameter of a table's SQL as users see it: its name, its type code and its value as text.
 */
public class ParameterVO implements VO {
    private String name;
    /**
     * An int code; it is 0 when the no-argument constructor is used and the code is never set.
     */
    private int type;
    private String value;

    public ParameterVO() {
    }

    public ParameterVO(String name, int type, String value) {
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
    public ParameterVO clone() {
        // A field-by-field copy is enough, because none of the three fields can be changed in
        // place.
        return new ParameterVO(name, type, value);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ParameterVO
                && AssistUtils.equals(name, ((ParameterVO) o).name)
                && type == ((ParameterVO) o).type
                && AssistUtils.equals(value, ((ParameterVO) o).value);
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
