/*
 * Constant keys for environment values, each built from a name, a cast from the stored Object to
 * its type, and a default cache. Keys from persistKey default to the shared map in
 * SimpleEnvironmentCache, while noCacheKey ones default to the store that keeps nothing. Keys
 * compare by name only, so the name string, not the field, decides which cache entry a key reads
 * and writes.
 */
package com.solberix.environment.cache;

import java.io.File;
import java.util.function.Function;

public class DefaultEnvironmentKey {

    // 系统有关的
    public static final EnvironmentKey<Integer> SYSTEM_CORE_COUNT = persistKey("SYSTEM_CORE_COUNT", intFunction());
    public static final EnvironmentKey<Long> PHYSICAL_MEMORY = persistKey("PHYSICAL_MEMORY", longFunction());
    public static final EnvironmentKey<Long> HARD_DISK_SPACE = persistKey("HARD_DISK_SPACE", longFunction());
    public static final EnvironmentKey<String> SERVER_IP = persistKey("SERVER_IP", stringFunction());
    public static final EnvironmentKey<String> SERVER_HOST_NAME = persistKey("SERVER_HOST_NAME", stringFunction());


    // 内存有关的
    public static final EnvironmentKey<Long> INIT_HEAP_MEMORY = persistKey("INIT_HEAP_MEMORY", longFunction());
    public static final EnvironmentKey<Long> MAX_HEAP_MEMORY = persistKey("MAX_HEAP_MEMORY", longFunction());
    public static final EnvironmentKey<Long> INIT_NON_HEAP_MEMORY = persistKey("INIT_NON_HEAP_MEMORY", longFunction());
    public static final EnvironmentKey<Long> MAX_NON_HEAP_MEMORY = persistKey("MAX_NON_HEAP_MEMORY", longFunction());

    public static final EnvironmentKey<Long> MAX_RUNTIME_MEMORY = persistKey("MAX_RUNTIME_MEMORY", longFunction());
    /**
     * Current total and free memory change over time, so these two default to no caching and are
     * read fresh under Environments.DEFAULT.
     */
    public static final EnvironmentKey<Long> TOTAL_RUNTIME_MEMORY = noCacheKey("TOTAL_RUNTIME_MEMORY", longFunction());
    public static final EnvironmentKey<Long> FREE_RUNTIME_MEMORY = noCacheKey("FREE_RUNTIME_MEMORY", longFunction());

    // bi 用的文件夹
    public static final EnvironmentKey<String> START_UP_DIR = persistKey("START_UP_DIR", stringFunction());
    public static final EnvironmentKey<String> WEB_INF_DIR = persistKey("WEB_INF_DIR", stringFunction());
    public static final EnvironmentKey<String> TOMCAT_DIR = persistKey("TOMCAT_DIR", stringFunction());
    public static final EnvironmentKey<String> TEMP_FILE_DIR = persistKey("TEMP_FILE_DIR", stringFunction());
    /**
     * Uses the name TEMP_FILE_DIR like the field above, so the two keys are equal and share one
     * map entry.
     */
    public static final EnvironmentKey<String> SPIDER_TEMP_FILE_DIR = persistKey("TEMP_FILE_DIR", stringFunction());
    public static final EnvironmentKey<String> POI_TEMP_FILE_DIR = persistKey("POI_TEMP_FILE_DIR", stringFunction());

    public static final EnvironmentKey<String> BI_EXPORT_TEMP_FILE_DIR = persistKey("BI_EXPORT_TEMP_FILE_DIR", stringFunction());
    public static final EnvironmentKey<String> USER_DIR = persistKey("USER_DIR", stringFunction());

    /**
     * Field and name differ here: the entry is stored under BI_DATA_DIR.
     */
    public static final EnvironmentKey<String> BI_DATA = persistKey("BI_DATA_DIR", stringFunction());

    /**
     * Default cache is the process-wide map, so a value is computed once and then reused.
     */
    private static <T> EnvironmentKey<T> persistKey(String name, Function<Object, T> function) {
        return new EnvironmentKeyImpl<T>(name, function, SimpleEnvironmentCache.getInstance());
    }

    /**
     * Default cache stores nothing, so every read misses and the value is recomputed.
     */
    private static <T> EnvironmentKey<T> noCacheKey(String name, Function<Object, T> function) {
        return new EnvironmentKeyImpl<T>(name, function, EmptyEnvironmentCache.getInstance());
    }

    private static Function<Object, Integer> intFunction() {
        // The cast throws ClassCastException if the stored object has another type, for example a
        // Long found under an Integer key.
        return obj -> obj == null ? null : (Integer) obj;
    }

    private static Function<Object, Long> longFunction() {
        return obj -> obj == null ? null : (Long) obj;
    }

    private static Function<Object, String> stringFunction() {
        return obj -> obj == null ? null : (String) obj;

    }

    private static Function<Object, File> fileFunction() {
        return obj -> obj == null ? null : (File) obj;
    }

}
