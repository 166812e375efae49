/*
 * Holds three values fixed at construction and compares them by content, so a triple can act as a
 * key in hash-based maps and sets.
 */
package com.lorbenex.polars.tools;

import java.util.Objects;

/**
 * An immutable triple of values; equal when all three values are equal.
 */
public class Triple<L, M, R> {
    private final L left;
    private final M middle;
    private final R right;

    public Triple(L left, M middle, R right) {
        this.left = left;
        this.middle = middle;
        this.right = right;
    }

    public static <L, M, R> Triple<L, M, R> create(L left, M middle, R right) {
        return new Triple<>(left, middle, right);
    }

    public L getLeft() {
        return left;
    }

    public M getMiddle() {
        return middle;
    }

    public R getRight() {
        return right;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // Comparing getClass rather than using instanceof means an instance of a subclass never
        // equals a plain Triple.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        Triple<?, ?, ?> triple = (Triple<?, ?, ?>) o;
        // Objects.equals lets null components match, so two triples with null in the same places
        // can be equal.
        return Objects.equals(left, triple.left) && Objects.equals(middle, triple.middle)
                && Objects.equals(right, triple.right);
    }

    @Override
    public int hashCode() {
        // Objects.hash combines the same three fields that equals compares, so equal triples
        // always get equal hash codes.
        return Objects.hash(left, middle, right);
    }

    @Override
    public String toString() {
        return "(" + left + ", " + middle + ", " + right + ")";
    }
}
