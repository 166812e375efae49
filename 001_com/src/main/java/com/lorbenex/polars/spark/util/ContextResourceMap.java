/*
 * Keeps two process-wide registries keyed by string, one of Context objects and one of
 * SafeBlockPipeline objects, held in static concurrent maps so any thread can reach them. Callers
 * register an entry under a key and later get or remove it by the same key. The strict lookups
 * throw when the key is absent, while removeExists and removeExistsPipeline accept a missing key.
 */
package com.lorbenex.polars.spark.util;

import com.lorbenex.polars.execution.SafeBlockPipeline;
import com.lorbenex.polars.io.Context;

import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ContextResourceMap {

    private static final Logger LOGGER = LoggerFactory.getLogger(ContextResourceMap.class);

    private static final ConcurrentHashMap<String, Context> RESOURCES = new ConcurrentHashMap<>();

    private static final ConcurrentHashMap<String, SafeBlockPipeline> PIPELINES = new ConcurrentHashMap<>();

    /**
     * Rejects a key that is already present with a RuntimeException instead of replacing the
     * stored context.
     */
    public static void register(String key, Context context){
        if(RESOURCES.containsKey(key)){
            throw new RuntimeException("handler map contain key: " + key);
        }

        LOGGER.info("register handler data source，key: {}", key);
        RESOURCES.put(key, context);
    }

    public static Context remove(String key){
        Context context = RESOURCES.remove(key);
        if(context == null){
            throw new RuntimeException("handler map can't find key: " + key);
        }

        LOGGER.info("remove handler data source, key: {}", key);
        return context;
    }

    /**
     * Returns empty instead of throwing when nothing is stored under key; the log line is written
     * either way.
     */
    public static Optional<Context> removeExists(String key){
        LOGGER.info("remove handler data source, key: {}", key);
        return Optional.ofNullable(RESOURCES.remove(key));
    }

    public static Context get(String key){
        Context context = RESOURCES.get(key);
        if(context == null){
            throw new RuntimeException("handler map can't find key: " + key);
        }

        return context;
    }

    public static void register(String key, SafeBlockPipeline pipeline){
        if(PIPELINES.containsKey(key)){
            throw new RuntimeException("pipeline map contain key: " + key);
        }

        LOGGER.info("register pipeline，key: {}", key);
        PIPELINES.put(key, pipeline);
    }

    /**
     * Removing an absent key does nothing beyond writing the log line.
     */
    public static void removeExistsPipeline(String key){
        LOGGER.info("remove pipeline, key: {}", key);
        PIPELINES.remove(key);
    }

    public static SafeBlockPipeline getPipeline(String key){
        SafeBlockPipeline pipeline = PIPELINES.get(key);
        if(pipeline == null){
            throw new RuntimeException("pipeline map can't find key: " + key);
        }

        return pipeline;
    }

}
