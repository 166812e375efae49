/*
 * Value object naming a query column and an optional function applied to it. equals and hashCode
 * use both fields, so two columns with the same name but different functions are not equal.
 * SubQuery uses it as its selected column.
 */
package com.fr.stable.query.data;

import com.fr.stable.AssistUtils;

/**
 * A column of a query, with an optional function applied to it (e.g. "distinct", "count").
 */
public class DataColumn {

    private String name;

    private String function;

    public DataColumn() {
    }

    public DataColumn(String name) {
        this.name = name;
    }

    public DataColumn(String name, String function) {
        this.name = name;
        this.function = function;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getFunction() {
        return function;
    }

    public void setFunction(String function) {
        this.function = function;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof DataColumn && AssistUtils.equals(name, ((DataColumn) o).name)
                && AssistUtils.equals(function, ((DataColumn) o).function);
    }

    @Override
    public int hashCode() {
        return AssistUtils.hashCode(name, function);
    }

    @Override
    public String toString() {
        // Example: name id with function count prints count(id); with no function it prints just
        // id.
        return function == null ? name : function + "(" + name + ")";
    }
}
