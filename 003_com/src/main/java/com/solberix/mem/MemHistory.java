package com.solberix.mem;

/**
 * The memory readings of each thread, kept as the engine's own history does.
 */
public class MemHistory extends com.lorbenex.polars.mem.MemHistory {

    public MemHistory(int capacity) {
        super(capacity);
    }
}
