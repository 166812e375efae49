/*
 * Immutable pair of two values whose equality and hash both go through AssistUtils over the same
 * two fields, so it can serve as a composite map key.
 */
package com.fr.stable.collections.combination;

import com.fr.stable.AssistUtils;

/**
 * Two values kept together.
 */
public class Pair<F, S> {

    private final F first;

    private final S second;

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
        return o instanceof Pair && AssistUtils.equals(first, ((Pair<?, ?>) o).first)
                && AssistUtils.equals(second, ((Pair<?, ?>) o).second);
    }

    @Override
    public int hashCode() {
        return AssistUtils.hashCode(first, second);
    }

    @Override
    public String toString() {
        // String concatenation prints null as "null", e.g. "(a, null)".
        return "(" + first + ", " + second + ")";
    }
}
