/*
 * Holds int codes for engine-query performance records, grouped into codes shared by all engines
 * and codes specific to Spider and Direct queries.
 */
package com.solberix.performance.constant;

public class EngineQueryPerformanceConstants {
    /**
     * The prefix is evaluated once when the class initializes, so it stays fixed for the life of
     * the process and changes on each restart.
     */
    public static final String ID_PREFIX = System.currentTimeMillis() + "-";


    public static final class Common {
        public static final class ExecuteType {
            public static final int SUCCESS = 0;
            public static final int EXCEPTION = 1;

        }

        public static final class CacheHitType {
            public static final int NO_CACHE_HIT = 0;
            public static final int PAGE_CACHE_HIT = 1;
            public static final int HYPER_CACHE_HIT = 2;
            public static final int SQL_CACHE_HIT = 3;
            public static final int ETL_CACHE_HIT = 4;
        }

    }

    public static final class Spider {
        public static final int ENGINE_TYPE = 2;

        public static final class InnerEngineType {
            public static final int BOOSTER = 1;
        }

        public static final class CacheHitType {
            /**
             * This code shares the value 2 with Common.CacheHitType.HYPER_CACHE_HIT, so the engine
             * must be known before the number can be read.
             */
            public static final int GLOBAL_CACHE_HIT = 2;
        }
    }

    public static final class Direct {
        public static final int ENGINE_TYPE = 1;
    }

}
