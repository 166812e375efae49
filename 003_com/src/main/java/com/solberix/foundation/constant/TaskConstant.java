/*
 * Groups update-type codes and a few string keys into static nested classes, each with an empty
 * public constructor. DEFAULT_LOAD is 1 in every group that has it, matching FULL_LOAD or
 * BATCH_UPDATE where those exist.
 */
package com.solberix.foundation.constant;

public class TaskConstant {
    public static final class RELATION_UPDATETYPE {
        public static final int FULL_LOAD = 1;
        public static final int APPEND_LOAD = 2;
        public static final int DEFAULT_LOAD = 1;

        public RELATION_UPDATETYPE() {
        }
    }

    public static final class TABLELOAD_UPDATETYPE {
        /**
         * NO_SET is 0, separate from DEFAULT_LOAD, so an unset type does not read as the default
         * value 1.
         */
        public static final int NO_SET = 0;
        public static final int FULL_LOAD = 1;
        public static final int APPEND_LOAD = 2;
        public static final int NOT_LOAD = 3;
        public static final int REALTIME_LOAD = 4;
        public static final int DEFAULT_LOAD = 1;

        public TABLELOAD_UPDATETYPE() {
        }
    }

    public static final class PACKAGE_UPDATETYPE {
        public static final int BATCH_UPDATE = 1;
        /**
         * NOT_LOAD is 2 here but 3 in TABLELOAD_UPDATETYPE, so codes from the two groups cannot be
         * swapped.
         */
        public static final int NOT_LOAD = 2;
        public static final int DEFAULT_LOAD = 1;

        public PACKAGE_UPDATETYPE() {
        }
    }

    public static final class SUBJECT_UPDATETYPE {
        public static final int DEFAULT_LOAD = 1;

        public SUBJECT_UPDATETYPE() {
        }
    }

    public static final class GLOBAL_UPDATE {
        public static final String DEFAULT_KEY = "__global_update__";

        public GLOBAL_UPDATE() {
        }
    }

    public static final class LOAD_DB {
        //key
        public static final String DB = "db";
        //value
        public static final String DEFAULT_DB = "db";

        public LOAD_DB() {
        }
    }

    public static final class GROUP_LOAD {
        /**
         * The field shares its class's name, so it is read as GROUP_LOAD.GROUP_LOAD.
         */
        public static final String GROUP_LOAD = "group_load";

        public GROUP_LOAD() {
        }
    }
}
