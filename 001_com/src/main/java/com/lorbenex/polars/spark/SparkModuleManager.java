/*
 * Static registry of Spark modules keyed by module name. Each module has an action that takes the
 * DB manager service and the session, plus an unload Runnable. load runs every registered action
 * and unload runs every unload Runnable. loadConfigModuleClass initializes the named classes
 * through Class.forName, which runs their static initializers. The maps are plain HashMaps with no
 * locking, and registering a name again replaces both of its entries.
 */
package com.lorbenex.polars.spark;

import com.lorbenex.polars.core.db.client.DBManagerService;

import java.util.HashMap;
import java.util.Map;
import java.util.function.BiConsumer;

import org.apache.spark.sql.SparkSession;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SparkModuleManager {

    private final static Logger LOGGER = LoggerFactory.getLogger(SparkModuleManager.class);

    private static Map<String, BiConsumer<DBManagerService, SparkSession>>  registerOperation = new HashMap<>();

    private static Map<String, Runnable> unregisterOperation = new HashMap<>();

    public static void registerOperation(String moduleName,
                                         BiConsumer<DBManagerService, SparkSession> sparkSessionConsumer,
                                         Runnable unregister) {
        registerOperation.put(moduleName, sparkSessionConsumer);
        unregisterOperation.put(moduleName, unregister);
    }

    public static void load(DBManagerService dbManagerService, SparkSession session) {
        // HashMap iteration order is not defined, so no load order between modules is guaranteed;
        // the unload order is not defined either.
        registerOperation.forEach((s, runnable) -> runnable.accept(dbManagerService, session));
    }

    public static void unload() {
        unregisterOperation.forEach((s, runnable) -> runnable.run());
    }

    public static void loadConfigModuleClass(String... moduleClass) {
        for (String name : moduleClass) {
            try {
                // Null or blank names are skipped, so an empty entry in the configured list is
                // harmless.
                if (name != null && !name.trim().equals("")) {
                    LOGGER.info("Try load module:[{}]", name);
                    Class.forName(name);
                }
            } catch (ClassNotFoundException e) {
                LOGGER.error("Load the module:" + name + " got error", e);
                // The first class that cannot be found stops the loop, so names after it are never
                // loaded.
                throw new RuntimeException("Load the module:" + name + " got error", e);
            }
        }
    }
}
