package com.fr.stable.script;

/**
 * Key of an attribute of a calculator. Keys are equal only to themselves.
 */
public final class CalculatorKey {

    private final String name;

    private CalculatorKey(String name) {
        this.name = name;
    }

    public static CalculatorKey createKey(String name) {
        return new CalculatorKey(name);
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return name;
    }
}
