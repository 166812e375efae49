package com.lorbenex.polars.block.planner.matching;

/**
 * A successful match of a pattern: the captures collected on the way.
 */
public final class Match {
    private final Captures captures;

    private Match(Captures captures) {
        this.captures = captures;
    }

    public static Match of(Captures captures) {
        return new Match(captures);
    }

    public Captures captures() {
        return captures;
    }
}
