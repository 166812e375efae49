/*
 * Pins a single value: it matches only that value, maps every input to it, and displays it.
 * Example: with value 2, render always writes a scale of 2.
 */
package com.fr.dp.general.domain.entities.bean.mapping.strategy;

public class FixedValueMappingStrategy extends MappingStrategy {
    /**
     * The no-argument constructor leaves this at 0.
     */
    int value;

    public FixedValueMappingStrategy() {
    }

    public FixedValueMappingStrategy(int value) {
        this.value = value;
    }

    @Override
    public boolean matches(int x) {
        return x == value;
    }

    @Override
    public Integer map(int x) {
        return value;
    }

    @Override
    public String display(MappingStrategy pair) {
        return String.valueOf(value);
    }

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }
}
