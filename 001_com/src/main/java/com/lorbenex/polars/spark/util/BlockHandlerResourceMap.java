/*
 * Keeps a process-wide registry of BlockIteratorHandler objects keyed by string, so a handler
 * registered in one place can be fetched or taken out elsewhere by key. A key must be registered
 * before get or remove succeeds, and remove frees the key for a new register.
 */
package com.lorbenex.polars.spark.util;

import com.lorbenex.polars.operator.BlockIteratorHandler;

import java.util.concurrent.ConcurrentHashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class BlockHandlerResourceMap {
    private static final Logger LOGGER = LoggerFactory.getLogger(BlockHandlerResourceMap.class);

    /**
     * Static and shared by every caller in the JVM; an entry stays until remove is called for its
     * key.
     */
    private static final ConcurrentHashMap<String, BlockIteratorHandler> RESOURCES = new ConcurrentHashMap<String, BlockIteratorHandler>();

    /**
     * A duplicate key throws instead of replacing the existing handler.
     */
    public static void register(String key, BlockIteratorHandler blockIteratorHandler) {
        if(RESOURCES.containsKey(key)) {
            throw new RuntimeException("handler map contain key: " + key);
        }
        LOGGER.info("register handler data source，key: {}", key);
        RESOURCES.put(key, blockIteratorHandler);
    }

    /**
     * Returns the handler and drops the entry; removing the same key twice throws on the second
     * call.
     */
    public static BlockIteratorHandler remove(String key) {
        BlockIteratorHandler blockIteratorHandler = RESOURCES.remove(key);
        if(blockIteratorHandler == null) {
            throw new RuntimeException("handler map can't find key: " + key);
        }
        LOGGER.info("remove handler data source, key: {}", key);
        return blockIteratorHandler;
    }

    /**
     * Leaves the entry in place, unlike remove, and throws when the key is absent.
     */
    public static BlockIteratorHandler get(String key) {
        BlockIteratorHandler blockIteratorHandler = RESOURCES.get(key);
        if(blockIteratorHandler == null) {
            throw new RuntimeException("handler map can't find key: " + key);
        }
        return blockIteratorHandler;
    }
}
