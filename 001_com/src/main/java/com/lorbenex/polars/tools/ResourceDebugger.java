/*
 * Global registry of open Resource objects keyed by resource id, with replaceable callbacks that
 * run on each record and release. Recording an id that is already present replaces the earlier
 * entry.
 */
package com.lorbenex.polars.tools;

import com.lorbenex.polars.io.Resource;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Consumer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ResourceDebugger {

    private static final Logger LOGGER = LoggerFactory.getLogger(ResourceDebugger.class);

    public static boolean DEBUG = false;

    public static Consumer<Resource> recordCallback = r -> {
    };
    public static Consumer<Resource> releaseCallback = r -> {
    };

    private static Map<String, Resource> allResource = new ConcurrentHashMap<>();

    public static void record(Resource resource) {
        allResource.put(resource.getResourceId(), resource);
        recordCallback.accept(resource);
    }

    public static void release(String resourceId) {
        // An unknown id removes nothing, so the release callback then receives null.
        Resource remove = allResource.remove(resourceId);
        releaseCallback.accept(remove);
    }

    public static Map<String, Resource> getAllResource() {
        // Returns the live map itself, so callers see later changes and can modify it.
        return allResource;
    }

    public static void clear() {
        allResource.clear();
    }

}
