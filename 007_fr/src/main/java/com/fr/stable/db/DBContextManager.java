/*
 * Process-wide singleton list of database contexts. CopyOnWriteArrayList lets readers iterate a
 * snapshot while others register or unregister.
 */
package com.fr.stable.db;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The database contexts of the process.
 */
public class DBContextManager {

    private static final DBContextManager INSTANCE = new DBContextManager();

    private final List<DBContext> contexts = new CopyOnWriteArrayList<DBContext>();

    private DBContextManager() {
    }

    public static DBContextManager getInstance() {
        return INSTANCE;
    }

    public void registerDBContext(DBContext context) {
        // Null and contexts already present by equals are skipped.
        if (context != null && !contexts.contains(context)) {
            contexts.add(context);
        }
    }

    public void unregisterDBContext(DBContext context) {
        contexts.remove(context);
    }

    public List<DBContext> getDBContexts() {
        // A copy, so changes to it leave the registry alone.
        return new ArrayList<DBContext>(contexts);
    }
}
