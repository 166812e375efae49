/*
 * Keeps the variables as a list and builds, once in the constructor, an index from column name to
 * channel. Lookups by channel read the list directly, while lookups by name go through the index
 * and throw IllegalArgumentException when the name is missing.
 */
package com.lorbenex.polars.block.planner;

import com.lorbenex.polars.formula.compiler.expression.VariableReferenceExpression;
import com.lorbenex.polars.report.common.collect.ImmutableList;
import com.lorbenex.polars.spi.data.type.DataType;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * The columns a node produces, in channel order, looked up by channel or by name.
 */
public class SchemaLayout {
    private final ImmutableList<VariableReferenceExpression> variables;
    /**
     * Derived from variables alone, so equals and hashCode need only the list.
     */
    private final Map<String, Integer> channels;

    public SchemaLayout(List<VariableReferenceExpression> variables) {
        this.variables = ImmutableList.copyOf(Objects.requireNonNull(variables, "variables is null"));
        this.channels = new HashMap<>(this.variables.size());
        for (int i = 0; i < this.variables.size(); i++) {
            // the first column of a name wins
            this.channels.putIfAbsent(this.variables.get(i).getName(), i);
        }
    }

    public ImmutableList<VariableReferenceExpression> getVariables() {
        return variables;
    }

    public int size() {
        return variables.size();
    }

    /**
     * An invalid channel fails in the list's get, not with the by-name message.
     */
    public VariableReferenceExpression getVariable(int channel) {
        return variables.get(channel);
    }

    /**
     * The variable named name; fails when there is none.
     */
    public VariableReferenceExpression getVariable(String name) {
        // With duplicate names this returns the first column of that name.
        return variables.get(getChannel(name));
    }

    /**
     * The channel of the column named name; fails when there is none.
     */
    public int getChannel(String name) {
        Integer channel = channels.get(name);
        if (channel == null) {
            throw new IllegalArgumentException("Column " + name + " not found in " + variables);
        }
        return channel;
    }

    /**
     * Goes by name only, so a variable with the same name but another type still resolves to this
     * channel.
     */
    public int getChannel(VariableReferenceExpression variable) {
        return getChannel(variable.getName());
    }

    public boolean contains(String name) {
        return channels.containsKey(name);
    }

    /**
     * Compares whole variables with equals, while contains(String) matches names only, so the two
     * checks can disagree for the same column.
     */
    public boolean contains(VariableReferenceExpression variable) {
        return variables.contains(variable);
    }

    public DataType getDataType(int channel) {
        return variables.get(channel).getType();
    }

    public List<String> getColumnNames() {
        // Names in channel order, duplicates kept.
        return variables.stream().map(VariableReferenceExpression::getName).collect(ImmutableList.toImmutableList());
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        return variables.equals(((SchemaLayout) o).variables);
    }

    @Override
    public int hashCode() {
        return variables.hashCode();
    }

    @Override
    public String toString() {
        return variables.toString();
    }
}
