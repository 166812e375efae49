/*
 * Groups child join conditions under a single AND or OR operator, forming a tree that visitors
 * walk by reading getConditions and calling accept on each child. The and and or factories pick
 * the operator. addCondition appends to the list given at construction, so that list is shared
 * state. equals, hashCode and toString are all built from the children and the operator.
 */
package com.solberix.api.criterion.entity.condition;

import com.fr.stable.AssistUtils;

import java.util.List;

public class CombinedJoinOnCondition implements JoinOnCondition {
    private List<JoinOnCondition> conditions;
    private Operator operator;


    public static CombinedJoinOnCondition and(List<JoinOnCondition> conditions) {
        return new CombinedJoinOnCondition(conditions, Operator.AND);
    }

    public static CombinedJoinOnCondition or(List<JoinOnCondition> conditions) {
        return new CombinedJoinOnCondition(conditions, Operator.OR);
    }

    public CombinedJoinOnCondition(List<JoinOnCondition> conditions, Operator operator) {
        this.conditions = conditions;
        this.operator = operator;
    }

    public List<JoinOnCondition> getConditions() {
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

    /**
     * toString renders a JSON-like object such as {"value":"and"}, which the outer toString
     * embeds.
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
            final StringBuilder sb = new StringBuilder("{");
            sb.append("\"value\":\"")
                    .append(value).append('"');
            sb.append('}');
            return sb.toString();
        }
    }

    /**
     * Changes the constructor's list in place, so that list must be modifiable; a list from
     * Arrays.asList or Collections.emptyList throws UnsupportedOperationException here.
     */
    public void addCondition(JoinOnCondition condition) {
        conditions.add(condition);
    }

    @Override
    public <T> T accept(JoinOnConditionVisitor<T> visitor) {
        return visitor.visit(this);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof CombinedJoinOnCondition
                && AssistUtils.equals(conditions, ((CombinedJoinOnCondition) o).getConditions())
                && AssistUtils.equals(operator, ((CombinedJoinOnCondition) o).getOperator());
    }

    @Override
    public int hashCode() {
        return AssistUtils.hashCode(conditions, operator);
    }

    /**
     * Produces, for example, {"conditions":[...],"operator":{"value":"or"}}, with each child
     * printed by its own toString.
     */
    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("{");
        sb.append("\"conditions\":").append(conditions);
        sb.append(",\"operator\":").append(operator);
        sb.append('}');
        return sb.toString();
    }
}
