/*
 * Holds a condition that compares a projection, using a comparator, against the result of a
 * subquery table. The three values are fixed at construction and only read back through getters.
 * Each of the three accept overloads sends the object to the matching visit overload, so condition
 * visitors, single-condition visitors and subquery visitors can all handle it. Equality and
 * hashing use all three values.
 */
package com.solberix.impl.criterion.condition;

import com.solberix.api.criterion.Table;
import com.solberix.api.criterion.condition.Comparator;
import com.solberix.api.criterion.condition.ConditionVisitor;
import com.solberix.api.criterion.condition.SingleConditionVisitor;
import com.solberix.api.criterion.condition.SubQueryConditionVisitor;
import com.solberix.api.criterion.projection.Projection;
import com.fr.stable.AssistUtils;

/**
 * Compares the projection with the single value produced by a subquery table.
 */
public class CompareSubQueryCondition implements SubQueryCondition {
    /**
     * The left-hand side of the comparison; the comparator and table below give the operator and
     * the subquery side.
     */
    private Projection projection;
    private Comparator comparator;
    private Table table;

    public CompareSubQueryCondition(Projection projection, Comparator comparator, Table table) {
        this.projection = projection;
        this.comparator = comparator;
        this.table = table;
    }

    public Projection getProjection() {
        return projection;
    }

    public Comparator getComparator() {
        return comparator;
    }

    public Table getTable() {
        return table;
    }

    /**
     * Each accept overload calls back the visitor's visit overload for this exact type, so the
     * visitor's result comes back unchanged.
     */
    @Override
    public <T> T accept(SingleConditionVisitor<T> visitor) {
        return visitor.visit(this);
    }

    @Override
    public <T> T accept(ConditionVisitor<T> visitor) {
        return visitor.visit(this);
    }

    @Override
    public <T> T accept(SubQueryConditionVisitor<T> visitor) {
        return visitor.visit(this);
    }

    /**
     * All three values must match; the instanceof test also lets an instance of a subclass compare
     * equal.
     */
    @Override
    public boolean equals(Object o) {
        return o instanceof CompareSubQueryCondition &&
                AssistUtils.equals(this.projection, ((CompareSubQueryCondition) o).projection) &&
                AssistUtils.equals(this.comparator, ((CompareSubQueryCondition) o).comparator) &&
                AssistUtils.equals(this.table, ((CompareSubQueryCondition) o).table);
    }

    /**
     * The class name is passed as the first hash input, so another condition type with the same
     * values starts from a different input.
     */
    @Override
    public int hashCode() {
        return AssistUtils.hashCode("CompareSubQueryCondition", projection, comparator, table);
    }

    /**
     * Builds JSON-like text with quoted keys; the values come from their own toString and are not
     * quoted.
     */
    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("CompareSubQueryCondition{");
        sb.append("\"projection\":").append(projection);
        sb.append(",\"comparator\":").append(comparator);
        sb.append(",\"table\":").append(table);
        sb.append('}');
        return sb.toString();
    }
}
