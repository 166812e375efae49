/*
 * Named parameter value with a scope and an optional formula text, serializable to JSON with the
 * value's concrete class recorded.
 */
package com.fr.dp.scheduler.distributed.spi.metadata;

import com.fr.third.fasterxml.jackson.annotation.JsonTypeInfo;

import java.io.Serializable;

public class Param implements Serializable {

    private static final long serialVersionUID = 3757169767661741530L;

    private String name;
    /**
     * Jackson writes the class name next to the value, so this Object field can be read back as
     * its original type.
     */
    @JsonTypeInfo(use = JsonTypeInfo.Id.CLASS)
    private Object value;
    private String scope;

    private String formulaValue;

    protected Param() {
    }

    public Param(String name, Object value, String scope) {
        this(name, value, scope, null);
    }

    public Param(String name, Object value, String scope, String formulaValue) {
        this.name = name;
        this.value = value;
        this.scope = scope;
        this.formulaValue = formulaValue;
    }

    public String getName() {
        return name;
    }

    public Object getValue() {
        return value;
    }

    public String getScope() {
        return scope;
    }

    public String getFormulaValue() {
        return formulaValue;
    }

    /**
     * Returns a new Param with the same name, value and formula but with scope "INCOME"; the
     * receiver is left unchanged.
     */
    public Param toIncome() {
        return new Param(getName(), getValue(), "INCOME", getFormulaValue());
    }
}
