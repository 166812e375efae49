/*
 * Holds three values in final fields and is created only through wrap, since the constructor is
 * private. Equality, hashing and text cover all three members in left, middle, right order.
 */
package com.solberix.base.tuple;

import java.io.Serializable;
import java.util.Objects;

/**
 * Three values kept together. Equality and hash cover all three values.
 */
public class Triple<L, M, R> implements Serializable {

    private static final long serialVersionUID = 1L;

    private final L left;
    private final M middle;
    private final R right;

    private Triple(L left, M middle, R right) {
        this.left = left;
        this.middle = middle;
        this.right = right;
    }

    /**
     * Type arguments are inferred from the three values, so callers write Triple.wrap(a, b, c).
     */
    public static <L, M, R> Triple<L, M, R> wrap(L left, M middle, R right) {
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
        if (!(o instanceof Triple)) {
            return false;
        }
        Triple<?, ?, ?> triple = (Triple<?, ?, ?>) o;
        // Objects.equals treats two null members as equal and a null against a non-null as
        // different.
        return Objects.equals(left, triple.left) && Objects.equals(middle, triple.middle) && Objects.equals(right, triple.right);
    }

    @Override
    public int hashCode() {
        // Objects.hash runs over the same three members that equals compares.
        return Objects.hash(left, middle, right);
    }

    @Override
    public String toString() {
        return "{\"left\":" + left + ",\"middle\":" + middle + ",\"right\":" + right + '}';
    }
}
