/*
 * Joins a list of conditions under one operator, AND or OR, and visitors reach it through accept.
 * The constructor copies the given members into its own list, and the static and/or factories just
 * choose the operator. Nesting one combined condition inside another's list builds trees of mixed
 * and/or logic.
 */
package com.solberix.impl.criterion.condition;

import com.solberix.api.criterion.condition.Condition;
import com.solberix.api.criterion.condition.ConditionVisitor;
import com.fr.stable.AssistUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Several conditions joined by and / or. The members are kept in the order given.
 */
public class CombinedCondition implements Condition {

    private List<Condition> conditions;
    private Operator operator;

    /**
     * Shortcut for the AND operator; the collection is copied as in the constructor.
     */
    public static CombinedCondition and(Collection<Condition> conditions) {
        return new CombinedCondition(conditions, Operator.AND);
    }

    public static CombinedCondition or(Collection<Condition> conditions) {
        return new CombinedCondition(conditions, Operator.OR);
    }

    public CombinedCondition(Collection<Condition> conditions, Operator operator) {
        // The copy detaches this condition from later changes to the caller's collection, and a
        // null collection becomes an empty list rather than a null field.
        this.conditions = conditions == null ? new ArrayList<>() : new ArrayList<>(conditions);
        this.operator = operator;
    }

    /**
     * This returns the internal list itself, so changes made through it change this condition and
     * its hash.
     */
    public List<Condition> getConditions() {
        return conditions;
    }

    public Operator getOperator() {
        return operator;
    }

    /**
     * The public constructor accepts a null operator, and then isAnd and isOr both return false.
     */
    public boolean isAnd() {
        return operator == Operator.AND;
    }

    public boolean isOr() {
        return operator == Operator.OR;
    }

    @Override
    public <T> T accept(ConditionVisitor<T> visitor) {
        return visitor.visit(this);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof CombinedCondition &&
                AssistUtils.equals(this.conditions, ((CombinedCondition) o).conditions) &&
                AssistUtils.equals(this.operator, ((CombinedCondition) o).operator);
    }

    @Override
    public int hashCode() {
        // The class name seeds the hash, so the result differs from one built from only the list
        // and the operator.
        return AssistUtils.hashCode("CombinedCondition", conditions, operator);
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("CombinedCondition{");
        sb.append("\"conditions\":").append(conditions);
        sb.append(",\"operator\":").append(operator);
        sb.append('}');
        return sb.toString();
    }

    /**
     * Each operator keeps its lowercase word, and that word appears only in toString.
     */
    public enum Operator {
        AND("and"),
        OR("or");

        private String value;

        Operator(String value) {
            this.value = value;
        }

        @Override
        public String toString() {
            // For example, AND prints as {"value":"and"}.
            final StringBuilder sb = new StringBuilder("{");
            sb.append("\"value\":\"").append(value).append('"');
            sb.append('}');
            return sb.toString();
        }
    }
}
