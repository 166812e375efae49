/*
 * Base parameter with a fixed name and value that turns the value into a formula literal, chosen
 * by the value type the subclass reports.
 */
package com.fr.dp.param;

import com.fr.third.fasterxml.jackson.annotation.JsonIgnore;

public abstract class AbstractDPParam implements DPParam {

    private final String name;
    private final Object value;

    public AbstractDPParam(String name, Object value) {
        this.name = name;
        this.value = value;
    }

    @JsonIgnore
    @Override
    public String getFormulaValue() {
        // INT, NUMBER, BOOLEAN and DOUBLE go in bare; DATE is wrapped as todate("text"); STRING,
        // OBJECT and anything else are escaped and double-quoted, so a"b becomes "a\"b".
        switch (getValueType()) {
            case INT:
            case NUMBER:
            case BOOLEAN:
            case DOUBLE:
                return getFormulaString();
            case DATE:
                return String.format("todate(\"%s\")", getFormulaString());
            default:
                return String.format("\"%s\"", FORMULA_ESCAPER.escape(getFormulaString()));
        }
    }

    @JsonIgnore
    protected String getFormulaString() {
        return getValueAsString();
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public Object getValue() {
        return value;
    }
}
