package com.solberix.direct.api.cell;

/**
 * The services the direct (live database) engine offers to the configuration side, registered by
 * the engine when it starts.
 */
public final class DirectCellManager {
    private static volatile Cell cell;

    private DirectCellManager() {
    }

    public static void register(Cell newCell) {
        cell = newCell;
    }

    public static Cell getCell() {
        Cell current = cell;
        if (current == null) {
            throw new IllegalStateException("no direct engine cell registered");
        }
        return current;
    }

    public interface Cell {

        CacheCell cacheCell();
    }

    /**
     * The query results the direct engine keeps per table.
     */
    public interface CacheCell {

        /**
         * Drops the cached results of the table, so later queries read the database again.
         */
        void clearTableCache(String tableName);
    }
}
