/*
 * Holds the one result type found when a formula is checked; it is set at construction and only
 * read afterwards.
 */
package com.solberix.expression.impl.field.result;

import com.solberix.constant.Type;

/**
 * The type a checked formula produces.
 */
public class CheckType {

    private final Type type;

    public CheckType(Type type) {
        this.type = type;
    }

    public Type getType() {
        return type;
    }

    @Override
    public String toString() {
        return "CheckType{" + type + '}';
    }
}
