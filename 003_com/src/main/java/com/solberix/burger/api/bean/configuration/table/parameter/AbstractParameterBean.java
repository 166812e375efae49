/*
 * Stores a parameter's name and its value of type V, and defines equality and hash over those two,
 * which subclasses inherit unless they override them.
 */
package com.solberix.burger.api.bean.configuration.table.parameter;

import com.fr.stable.AssistUtils;

/**
 * A named table parameter with a value of type V; subclasses give the type code.
 */
public abstract class AbstractParameterBean<V> implements ParameterBean {
    private String name;
    private V value;

    @Override
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public V getValue() {
        return value;
    }

    public void setValue(V value) {
        this.value = value;
    }

    /**
     * The instanceof test is against this base class, so only name and value are compared and the
     * concrete subclass plays no part.
     */
    @Override
    public boolean equals(Object o) {
        return o instanceof AbstractParameterBean
                && AssistUtils.equals(name, ((AbstractParameterBean<?>) o).name)
                && AssistUtils.equals(value, ((AbstractParameterBean<?>) o).value);
    }

    @Override
    public int hashCode() {
        return AssistUtils.hashCode(name, value);
    }

    /**
     * Each subclass must supply its own copy.
     */
    @Override
    public abstract ParameterBean clone();
}
