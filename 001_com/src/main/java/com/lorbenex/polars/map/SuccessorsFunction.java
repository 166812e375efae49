package com.lorbenex.polars.map;

/**
 * Adjacency lookup used to walk a graph of N nodes.
 */
public interface SuccessorsFunction<N> {

    /**
     * Returns the successors of {@code node}.
     */
    Iterable<? extends N> successors(N node);
}
