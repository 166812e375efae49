/*
 * Gathers the codes and keys used when recording performance data. Nested holders split them by
 * role: int codes for the kind of work, the component and the engine; typed PerformKey objects for
 * values attached to a record; and String names for stages and stage details. None of the holders
 * has behaviour and they only supply shared constants, so changing a value here changes what every
 * user writes or compares.
 */
package com.solberix.perform;

public class PerformConstants {
    /**
     * This is the top-level kind of work. Its codes start at 0, unlike the other int groups here,
     * which start at 1.
     */
    public static class Type {
        //dashboard
        public static final int DASHBOARD = 0;
        //etl
        public static final int ETL = 1;
    }

    /**
     * Component codes run from 1 to 8 with no gaps. ETL is 5 here while Type.ETL is 1, so the two
     * groups must not be mixed when comparing.
     */
    public static class ComponentType {
        //分组表
        public static final int GROUP = 1;
        //交叉表
        public static final int CROSS = 2;
        //明细表
        public static final int DETAILS = 3;

        public static final int CHART = 4;

        public static final int ETL = 5;

        public static final int FILTER_WIDGET = 6;

        public static final int TEXT = 7;

        // popView弹窗
        public static final int PERVIEW = 8;
    }

    /**
     * These are the standard keys, each built from a name and the class of its value type. In
     * every entry the name string matches the field name.
     */
    public static class DefaultKey {
        public static final PerformKey<String> USER = new PerformKey<>("USER", String.class);
        public static final PerformKey<String> USER_ID = new PerformKey<>("USER_ID", String.class);
        public static final PerformKey<String> CATEGORY_ID = new PerformKey<>("CATEGORY_ID", String.class);
        public static final PerformKey<String> CATEGORY = new PerformKey<>("CATEGORY", String.class);
        public static final PerformKey<String> SUB_CATEGORY_ID = new PerformKey<>("SUB_CATEGORY_ID", String.class);
        public static final PerformKey<String> SUB_CATEGORY = new PerformKey<>("SUB_CATEGORY", String.class);
        public static final PerformKey<String> TABLE_NAMES = new PerformKey<>("TABLE_NAMES", String.class);
        /**
         * This is the only DefaultKey with Integer values; all the others carry String.
         */
        public static final PerformKey<Integer> COMPONENT_TYPE = new PerformKey<>("COMPONENT_TYPE", Integer.class);
        public static final PerformKey<String> QUERY_ID = new PerformKey<>("QUERY_ID", String.class);
        public static final PerformKey<String> ENGINE_TYPE = new PerformKey<>("ENGINE_TYPE", String.class);
        public static final PerformKey<String> FRAGMENT_ID = new PerformKey<>("FRAGMENT_ID", String.class);
        public static final PerformKey<String> ANALYSIS_THEME_ID = new PerformKey<>("ANALYSIS_THEME_ID", String.class);
        public static final PerformKey<String> DASHBOARD_ID = new PerformKey<>("DASHBOARD_ID", String.class);
        public static final PerformKey<String> ANALYSIS_DOCUMENT_ID = new PerformKey<>("ANALYSIS_DOCUMENT_ID", String.class);
        public static final PerformKey<String> WIDGET_ID = new PerformKey<>("WIDGET_ID", String.class);
    }

    public static class CustomKey {
        /**
         * Kept apart from DefaultKey, the one custom key holds a Boolean.
         */
        public static final PerformKey<Boolean> USE_CTE = new PerformKey<>("USE_CTE", Boolean.class);
    }

    /**
     * Stage names are plain Strings, and each value equals its field name.
     */
    public static class Stage {
        public static final String PLAN_BUILD = "PLAN_BUILD";
        public static final String SQL_GENERATOR = "SQL_GENERATOR";
        public static final String CONNECTION_CREATE = "CONNECTION_CREATE";
        public static final String SQL_EXECUTE = "SQL_EXECUTE";
        public static final String DB_DATA_TRANSFER = "DB_DATA_TRANSFER";
        public static final String CACHE_CALCULATOR = "CACHE_CALCULATOR";
        public static final String TCERID_CUBE = "TCERID_CUBE";
        public static final String TCERID_SPLIT = "TCERID_SPLIT";
        public static final String CACHE_HIT = "CACHE_HIT";
        public static final String SOURCE_ENGINE = "SOURCE_ENGINE";
        public static final String EDIT_CACHE_VISIT = "EDIT_CACHE_VISIT";
        public static final String PERFORMANCE_SITUATIONS = "PERFORMANCE_SITUATIONS";
    }

    public static class StageInfo {
        public static final String POST_GROUP = "POST_GROUP";
        public static final String TREE_SORT = "TREE_SORT";
        public static final String TREE_MAKE = "TREE_MAKE";
        public static final String CROSS_MAKE = "CROSS_MAKE";
        public static final String GROUP_PAGE = "GROUP_PAGE";
        public static final String CROSS_PAGE = "CROSS_PAGE";
        public static final String DETAIL_PAGE = "DETAIL_PAGE";
        public static final String TEXT_CONTROLLER = "TEXT_CONTROLLER";
        public static final String TREE_CONTROLLER_FILTER = "TREE_CONTROLLER_FILTER";
        public static final String GROUP_TREE_FILTER = "GROUP_TREE_FILTER";
        public static final String STRING_PAGE = "STRING_PAGE";
        public static final String TREE_FILTER = "TREE_FILTER";
        public static final String CROSS_DATABASE = "CROSS_DATABASE";
        public static final String SERVER_TABLE_DATA = "SERVER_TABLE_DATA";
        /**
         * From here to the end of the group, the value drops the _SITUATION suffix of the field
         * name, so DEF_SITUATION is stored as DEF. Search by value, not by field name.
         */
        public static final String DEF_SITUATION = "DEF";
        public static final String COMPLEX_FORMULA_SITUATION = "COMPLEX_FORMULA";
        public static final String MODEL_SITUATION = "MODEL";

    }

    /**
     * Engine codes run from 1 to 7. They differ from the ENGINE_TYPE numbers in
     * EngineQueryPerformanceConstants, where Spider is 2 rather than 4.
     */
    public static class EngineType {
        public static final int DB = 1;
        public static final int EXCEL = 2;
        public static final int TCERID = 3;
        public static final int SPIDER = 4;
        public static final int PAGE_SPIDER = 5;
        public static final int POLARS = 6;
        public static final int CUSTOM_DATASET = 7;
    }
}
