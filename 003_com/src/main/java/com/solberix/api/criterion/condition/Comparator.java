/*
 * Names the operators a compare condition can use and maps each constant to its operator text and
 * back. get turns operator text into a constant, and toString renders the text as a small JSON
 * object.
 */
package com.solberix.api.criterion.condition;

import com.solberix.exception.IllegalArgumentEngineException;

/**
 * Comparison operators of compare conditions. Each carries its operator text.
 */
public enum Comparator {
    EQUALS("="),
    NOT_EQUALS("!="),
    GREATER(">"),
    GREATER_OR_EQUALS(">="),
    LESS("<"),
    LESS_OR_EQUALS("<="),
    BEGIN_WITH("begin with"),
    END_WITH("end with"),
    CONTAINS("contains"),
    NOT_BEGIN_WITH("not begin with"),
    NOT_END_WITH("not end with"),
    NOT_CONTAINS("not contains");

    private String value;

    Comparator(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    /**
     * Looks up by exact operator text. Unknown text throws IllegalArgumentEngineException.
     */
    public static Comparator get(String operation) {
        // The scan covers all twelve constants and matches exact, case-sensitive text, so
        // "Contains" or " = " is not found. A null operation also ends in the exception, because
        // equals with null is false.
        for (Comparator comparator : values()) {
            if (comparator.value.equals(operation)) {
                return comparator;
            }
        }
        throw new IllegalArgumentEngineException("UnKnow operation: " + operation);
    }

    @Override
    public String toString() {
        // Example: EQUALS renders as {"value":"="}.
        final StringBuilder sb = new StringBuilder("{");
        sb.append("\"value\":\"").append(value).append('"');
        sb.append('}');
        return sb.toString();
    }
}
