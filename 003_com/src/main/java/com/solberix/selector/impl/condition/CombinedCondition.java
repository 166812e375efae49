/*
 * Joins dimension conditions with AND or OR and can flag the group as a context condition. The
 * factory methods only pick the operator and flag. The constructor copies the given members into a
 * LinkedHashSet, which drops duplicates by equals and keeps first-seen order. Visitors reach the
 * group through accept. Equality and hashing use the member set, the operator and the context flag
 * together.
 */
package com.solberix.selector.impl.condition;

import com.solberix.selector.api.condition.Condition;
import com.solberix.selector.api.condition.ConditionVisitor;
import com.fr.stable.AssistUtils;

import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Several dimension conditions joined by and / or. Members are kept once each, in first-seen
 * order.
 */
public class CombinedCondition implements Condition {

    private Set<Condition> conditions;
    private Operator operator;
    private boolean isContext;

    public static CombinedCondition and(Collection<Condition> conditions) {
        return new CombinedCondition(conditions, Operator.AND, false);
    }

    public static CombinedCondition and(Collection<Condition> conditions, boolean isContext) {
        return new CombinedCondition(conditions, Operator.AND, isContext);
    }

    public static CombinedCondition or(Collection<Condition> conditions) {
        return new CombinedCondition(conditions, Operator.OR, false);
    }

    public static CombinedCondition or(Collection<Condition> conditions, boolean isContext) {
        return new CombinedCondition(conditions, Operator.OR, isContext);
    }

    /**
     * Defaults isContext to false, as the one-argument and/or factories do.
     */
    public CombinedCondition(Collection<Condition> conditions, Operator operator) {
        this(conditions, operator, false);
    }

    public CombinedCondition(Collection<Condition> conditions, Operator operator, boolean isContext) {
        // A null collection becomes an empty set, so getConditions never returns null. Because the
        // members are copied, later changes to the caller's collection do not reach this
        // condition.
        this.conditions = conditions == null ? new LinkedHashSet<>() : new LinkedHashSet<>(conditions);
        this.operator = operator;
        this.isContext = isContext;
    }

    /**
     * Returns the held set itself, so adding or removing members through it changes this
     * condition's equality and hash code.
     */
    public Set<Condition> getConditions() {
        return conditions;
    }

    public Operator getOperator() {
        return operator;
    }

    public boolean isAnd() {
        return operator == Operator.AND;
    }

    public boolean isOr() {
        return operator == Operator.OR;
    }

    @Override
    public boolean isContext() {
        return isContext;
    }

    @Override
    public <T> T accept(ConditionVisitor<T> visitor) {
        return visitor.visit(this);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // The operator and context flag take part, so an AND and an OR over the same members are
        // not equal.
        return o instanceof CombinedCondition
                && AssistUtils.equals(conditions, ((CombinedCondition) o).conditions)
                && AssistUtils.equals(operator, ((CombinedCondition) o).operator)
                && isContext == ((CombinedCondition) o).isContext;
    }

    @Override
    public int hashCode() {
        return AssistUtils.hashCode(conditions, operator, isContext);
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("{");
        // Members print through their own toString and the operator through Operator.toString,
        // e.g. {"conditions":[...],"operator":{"value":"and"},"isContext":false}.
        sb.append("\"conditions\":").append(conditions);
        sb.append(",\"operator\":").append(operator);
        sb.append(",\"isContext\":").append(isContext);
        sb.append('}');
        return sb.toString();
    }

    public enum Operator {
        AND("and"),
        OR("or");

        /**
         * The lower-case operator text, used only by toString here.
         */
        private String value;

        Operator(String value) {
            this.value = value;
        }

        @Override
        public String toString() {
            return "{\"value\":\"" + value + "\"}";
        }
    }
}
