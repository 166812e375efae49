/*
 * Lists the comparison operators allowed between two joined fields, each with its operator text.
 * get parses that text back into a constant, and getReverse gives the operator that keeps a
 * comparison true after its operands are swapped.
 */
package com.solberix.api.criterion.entity.condition;

import com.solberix.exception.IllegalArgumentEngineException;

public enum JoinRelationComparator {

    EQUALS("="),
    EQUALS_WITH_NULL("<=>"),
    NOT_EQUALS("!="),
    GREATER(">"),
    GREATER_OR_EQUALS(">="),
    LESS("<"),
    LESS_OR_EQUALS("<=");

    private String value;

    JoinRelationComparator(String value) {
        this.value = value;
    }

    public String getValue() {
        return this.value;
    }

    /**
     * Mirrors the operator for swapped sides: a > b holds exactly when b < a, so GREATER maps to
     * LESS. Symmetric operators such as EQUALS and NOT_EQUALS map to themselves.
     */
    public JoinRelationComparator getReverse() {
        switch (this) {
            case  EQUALS:
                return EQUALS;
            case EQUALS_WITH_NULL:
                return EQUALS_WITH_NULL;
            case NOT_EQUALS:
                return NOT_EQUALS;
            case GREATER:
                return LESS;
            case GREATER_OR_EQUALS:
                return LESS_OR_EQUALS;
            case LESS:
                return GREATER;
            case LESS_OR_EQUALS:
                return GREATER_OR_EQUALS;
            default:
                throw new UnsupportedOperationException();
        }
    }

    /**
     * Scans the symbols in order. get(">=") returns GREATER_OR_EQUALS, while unknown or null text
     * such as "=>" throws IllegalArgumentEngineException.
     */
    public static JoinRelationComparator get(String operation) {
        for (JoinRelationComparator comparator : values()) {
            if (comparator.value.equals(operation)) {
                return comparator;
            }
        }
        throw new IllegalArgumentEngineException("UnKnow operation: " + operation);
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("{");
        sb.append("\"value\":\"")
                .append(value)
                .append('\"');
        sb.append('}');
        return sb.toString();
    }
}
