/*
 * Describes a named accessor that reads a value from a matched object, optionally using the
 * matching context, and always returns an Optional. The factory methods adapt plain functions by
 * wrapping their result in Optional.ofNullable, so a null result marks the property absent and any
 * pattern on it fails. The matching, equalTo and capturedAs methods pair the property with a value
 * pattern for use in Pattern.with.
 */
package com.lorbenex.polars.block.planner.matching;

import java.util.Objects;
import java.util.Optional;
import java.util.function.BiFunction;
import java.util.function.Function;
import java.util.function.Predicate;

/**
 * A value read from the matched object (F), possibly with the help of a context (C); a property
 * pattern then matches that value.
 */
public class Property<F, C, T> {
    private final String name;
    private final BiFunction<? super F, C, Optional<T>> function;

    public Property(String name, BiFunction<? super F, C, Optional<T>> function) {
        this.name = name;
        this.function = function;
    }

    public static <F, C, T> Property<F, C, T> property(String name, Function<? super F, T> function) {
        // The context is ignored; only the source object is read.
        return new Property<>(name, (source, context) -> Optional.ofNullable(function.apply(source)));
    }

    public static <F, C, T> Property<F, C, T> property(String name, BiFunction<? super F, C, T> function) {
        return new Property<>(name, (source, context) -> Optional.ofNullable(function.apply(source, context)));
    }

    public static <F, C, T> Property<F, C, T> optionalProperty(String name, BiFunction<? super F, C, Optional<T>> function) {
        return new Property<>(name, function);
    }

    public String getName() {
        return name;
    }

    public BiFunction<? super F, C, Optional<T>> getFunction() {
        return function;
    }

    public <R> PropertyPattern<F, C, R> matching(Pattern<R> pattern) {
        return PropertyPattern.of(this, pattern);
    }

    public PropertyPattern<F, C, T> matching(Predicate<? super T> predicate) {
        return PropertyPattern.of(this, Pattern.<T>any().matching(predicate));
    }

    public PropertyPattern<F, C, T> equalTo(T expectedValue) {
        // Compared with Objects.equals, so equality is as the value's class defines it.
        return matching(value -> Objects.equals(value, expectedValue));
    }

    public PropertyPattern<F, C, T> capturedAs(Capture<T> capture) {
        // Captures the property's value, not the object it was read from.
        return PropertyPattern.of(this, Pattern.<T>any().capturedAs(capture));
    }
}
