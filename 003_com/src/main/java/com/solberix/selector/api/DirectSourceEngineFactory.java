/*
 * Registry that picks an execution engine for a Table. register and removeEngine are synchronized
 * and swap in a new list rather than changing the current one, so the unsynchronized lookups
 * iterate a list that is no longer modified. Lookups walk engines in descending priority and
 * return the first match.
 */
package com.solberix.selector.api;

import com.solberix.api.criterion.Table;

import java.util.ArrayList;
import java.util.List;

public enum DirectSourceEngineFactory {
    INSTANCE;
    private List<DirectSourceEngine> engines = new ArrayList<DirectSourceEngine>();

    public synchronized void register(DirectSourceEngine sourceEngine) {
        List<DirectSourceEngine> newEngines = new ArrayList<DirectSourceEngine>(engines);
        newEngines.add(sourceEngine);
        // Negating the comparison sorts highest first, and List.sort is stable, so equal
        // priorities keep registration order; registering priorities 0, 100, 99 gives 100, 99, 0.
        newEngines.sort((o1, o2) -> -Integer.compare(o1.priority(), o2.priority()));
        engines = newEngines;
    }

    public boolean hasEngineByPriority(Table table, int priority) {
        for (DirectSourceEngine engine : engines) {
            if (engine.priority() == priority && engine.match(table)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the highest-ranked matching engine whose priority differs from the given one; throws
     * UnsupportedOperationException when none qualifies.
     */
    public DirectSourceEngine excludeMatchEngine(Table table, int priority) {
        for (DirectSourceEngine engine : engines) {
            if (engine.priority() != priority && engine.match(table)) {
                return engine;
            }
        }
        throw new UnsupportedOperationException();
    }

    /**
     * Removes only the first engine with this priority, building a copy without it and swapping it in.
     */
    public synchronized boolean removeEngine(int priority) {
        for (DirectSourceEngine engine : engines) {
            if (engine.priority() == priority) {
                List<DirectSourceEngine> newEngines = new ArrayList<DirectSourceEngine>(engines);
                boolean removed = newEngines.remove(engine);
                engines = newEngines;
                return removed;
            }
        }
        return false;
    }


    public DirectSourceEngine engine(Table table) {
        for (DirectSourceEngine engine : engines) {
            if (engine.match(table)) {
                return engine;
            }
        }
        // Reached when no registered engine matches, including when none are registered.
        throw new UnsupportedOperationException();
    }

}
