/*
 * Groups integer and string constants for the cache layer into nested holder classes, which
 * callers read by qualified name.
 */
package com.solberix.ehcache;

public class CacheConstant {

    public static final int TOP_KEY_SIZE = 20;

    public static final class CACHE_CACHETYPE {
        public static final int NO_CACHE = 0;
        public static final int FOLLEW_GOLABLE = 1;
        public static final int LIVETIME = 2;
        public static final int SCHEDULE_DAY = 3;
        public static final int SCHEDULE_HOUR = 4;
        /**
         * An alias rather than a separate mode: it holds the same value, 1, as the constant above.
         */
        public static final int DEFAULT_LOAD = FOLLEW_GOLABLE;
    }

    public static final class GLOBAL_CACHE {
        public static final String DEFAULT_KEY = "__global_cache__";
        public static final String DEFAULT_DISK_PATH = "cache";
    }

    /**
     * Zero means no hit, and each nonzero code marks a different kind of hit.
     */
    public static final class CACHE_HITTYPE {
        public static final int NO_CACHE_HIT = 0;
        //CACHE HIT HERE
        public static final int PAGE_CACHE_HIT = 1;
        public static final int HYPER_CACHE_HIT = 2;
        public static final int SQL_CACHE_HIT = 3;
        public static final int ETL_CACHE_HIT = 4;
    }


}
