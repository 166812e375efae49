/*
 * Pattern.with reads the property's function and runs this pattern on its result. The property's
 * own value type is hidden behind a wildcard, so only the pattern's type R is kept.
 */
package com.lorbenex.polars.block.planner.matching;

/**
 * A property together with the pattern its value must match.
 */
public final class PropertyPattern<F, C, R> {
    private final Property<F, C, ?> property;
    private final Pattern<R> pattern;

    private PropertyPattern(Property<F, C, ?> property, Pattern<R> pattern) {
        this.property = property;
        this.pattern = pattern;
    }

    public static <F, C, T, R> PropertyPattern<F, C, R> of(Property<F, C, T> property, Pattern<R> pattern) {
        return new PropertyPattern<>(property, pattern);
    }

    public Property<F, C, ?> getProperty() {
        return property;
    }

    public Pattern<R> getPattern() {
        return pattern;
    }
}
