/*
 * Holds two values of any types; equals and hashCode go through java.util.Objects, so null members
 * compare and hash without error.
 */
package com.solberix.base.tuple;

import java.io.Serializable;
import java.util.Objects;

/**
 * Two values kept together. Equality and hash cover both values.
 */
public class Pair<F, S> implements Serializable {

    private static final long serialVersionUID = 1L;

    private F first;
    private S second;

    public Pair(F first, S second) {
        this.first = first;
        this.second = second;
    }

    public F getFirst() {
        return first;
    }

    public S getSecond() {
        return second;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // An instance of any Pair subclass can compare equal here.
        if (!(o instanceof Pair)) {
            return false;
        }
        Pair<?, ?> pair = (Pair<?, ?>) o;
        return Objects.equals(first, pair.first) && Objects.equals(second, pair.second);
    }

    @Override
    public int hashCode() {
        return Objects.hash(first, second);
    }

    @Override
    public String toString() {
        // Members print through their own toString without quotes, so a pair of the string a and
        // the number 1 prints {"first":a,"second":1}.
        return "{\"first\":" + first + ",\"second\":" + second + '}';
    }
}
