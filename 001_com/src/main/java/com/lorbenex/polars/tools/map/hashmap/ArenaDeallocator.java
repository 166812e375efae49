/*
 * A Runnable that calls releaseMemory on its arena; later runs do nothing because releaseMemory
 * checks released().
 */
package com.lorbenex.polars.tools.map.hashmap;

public class ArenaDeallocator implements Runnable {

    private final ArenaUnsafe arena;

    public ArenaDeallocator(ArenaUnsafe arena) {
        this.arena = arena;
    }

    @Override
    public void run() {
        arena.releaseMemory();
    }
}
