/*
 * Holds one parameter of a public data table: its name, its type as a string and its current value
 * as any object. Equality, hashing and clone cover all three fields.
 */
package com.solberix.burger.api.response.publicdata;

import com.solberix.foundation.api.bean.Bean;
import com.fr.stable.AssistUtils;

/**
 * A parameter of a public data table: name, type and the value in use.
 */
public class Parameter implements Bean {

    /**
     * Fixes the stream id at 1, the value Java serialization compares when it reads an instance
     * back.
     */
    private static final long serialVersionUID = 1L;

    private String name;
    private String type;
    private Object value;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public Object getValue() {
        return value;
    }

    public void setValue(Object value) {
        this.value = value;
    }

    @Override
    public Parameter clone() {
        Parameter parameter = new Parameter();
        parameter.name = name;
        parameter.type = type;
        // Copies only the reference, so the clone and this parameter share the same value object;
        // if that object is mutable, changing it shows through both.
        parameter.value = value;
        return parameter;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Parameter
                && AssistUtils.equals(name, ((Parameter) o).name)
                && AssistUtils.equals(type, ((Parameter) o).type)
                && AssistUtils.equals(value, ((Parameter) o).value);
    }

    @Override
    public int hashCode() {
        return AssistUtils.hashCode(name, type, value);
    }

    @Override
    public String toString() {
        // The value is printed without quotes through its own toString; name "p", type "int" and
        // value 5 give Parameter{name='p', type='int', value=5}.
        return "Parameter{" + "name='" + name + '\'' + ", type='" + type + '\'' + ", value=" + value + '}';
    }
}
