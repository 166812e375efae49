package com.fr.dp.condition.entity;

/**
 * How the conditions of a group are combined, with the symbol printed between them.
 */
public enum ConditionType {

    AND("&&"),

    OR("||");

    private final String symbol;

    ConditionType(String symbol) {
        this.symbol = symbol;
    }

    public String getSymbol() {
        return symbol;
    }
}
