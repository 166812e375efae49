/*
 * Immutable holder of three values. It compares and hashes all three through AssistUtils, so equal
 * triples can stand in for each other as map keys. wrap is a generic shortcut for the constructor.
 */
package com.fr.stable.collections.combination;

import com.fr.stable.AssistUtils;

/**
 * Three values kept together.
 */
public class Triple<F, S, T> {

    private final F first;

    private final S second;

    private final T third;

    public Triple(F first, S second, T third) {
        this.first = first;
        this.second = second;
        this.third = third;
    }

    public static <F, S, T> Triple<F, S, T> wrap(F first, S second, T third) {
        return new Triple<F, S, T>(first, second, third);
    }

    public F getFirst() {
        return first;
    }

    public S getSecond() {
        return second;
    }

    public T getThird() {
        return third;
    }

    @Override
    public boolean equals(Object o) {
        // instanceof is false for null, so equals(null) returns false before any cast.
        if (!(o instanceof Triple)) {
            return false;
        }
        Triple<?, ?, ?> that = (Triple<?, ?, ?>) o;
        return AssistUtils.equals(first, that.first) && AssistUtils.equals(second, that.second) && AssistUtils.equals(third, that.third);
    }

    @Override
    public int hashCode() {
        return AssistUtils.hashCode(first, second, third);
    }

    @Override
    public String toString() {
        // Prints e.g. "(a, 1, null)"; null components become "null" by string concatenation.
        return "(" + first + ", " + second + ", " + third + ")";
    }
}
