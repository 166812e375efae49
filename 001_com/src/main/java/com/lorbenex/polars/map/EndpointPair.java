/*
 * Holds the two non-null ends of a directed edge in source-then-target order and compares them by
 * both ends, so a pair can key hash maps and sets; the pair from a to b never equals the pair from
 * b to a.
 */
package com.lorbenex.polars.map;

import java.util.Objects;

/**
 * The two ends of a directed edge, source then target.
 */
public final class EndpointPair<N> {

    private final N source;
    private final N target;

    private EndpointPair(N source, N target) {
        this.source = Objects.requireNonNull(source, "source");
        this.target = Objects.requireNonNull(target, "target");
    }

    /**
     * Builds the same directed pair as ordered does; both reject a null end with a
     * NullPointerException that names it.
     */
    public static <N> EndpointPair<N> of(N source, N target) {
        return new EndpointPair<>(source, target);
    }

    public static <N> EndpointPair<N> ordered(N source, N target) {
        return new EndpointPair<>(source, target);
    }

    public N source() {
        return source;
    }

    public N target() {
        return target;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof EndpointPair)) {
            return false;
        }
        EndpointPair<?> that = (EndpointPair<?>) o;
        // Order matters: <a -> b> and <b -> a> are different pairs.
        return source.equals(that.source) && target.equals(that.target);
    }

    @Override
    public int hashCode() {
        return Objects.hash(source, target);
    }

    @Override
    public String toString() {
        return "<" + source + " -> " + target + ">";
    }
}
