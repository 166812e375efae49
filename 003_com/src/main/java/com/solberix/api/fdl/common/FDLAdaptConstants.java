/*
 * Groups int and string constants into nested static classes, one branch for FDL and one for BI,
 * so callers write paths such as FDLAdaptConstants.BI.ERROR_CODE.ADD.DB_TABLE_EXIST. Nothing here
 * holds state or logic. Several nested classes reuse the same small ints, so a value only means
 * something together with the class it came from.
 */
package com.solberix.api.fdl.common;

public class FDLAdaptConstants {
    public static class FDL {
        public static class TRIGGER_TYPE {
            /**
             * 手动触发
             */
            public static final int MANUAL = 1;
            /**
             * 自动触发
             */
            public static final int AUTO = 2;
        }

        /**
         * Zero is LOST_FDL_ENGINE, so an int status left at its Java default of 0 reads as that
         * state rather than as NO_PROBLEM.
         */
        public static class TABLE_STATUS {
            /**
             * 不在FDL-engine中
             */
            public static final int LOST_FDL_ENGINE = 0;
            /**
             * 没有问题
             */
            public static final int NO_PROBLEM = 1;
            /**
             * 表丢失
             */
            public static final int LOSS_TABLE = 2;
            /**
             * 更新失败
             */
            public static final int UPDATE_FAILED = 3;
        }

        /**
         * The values 1 to 3 overlap with BI.CONFIG, where 1 means a table rather than a work item,
         * so a level number needs its branch to be read correctly.
         */
        public static class CONFIG {
            /**
             * 作业
             */
            public static final int WORK = 1;
            /**
             * 节点
             */
            public static final int NODE = 2;
            /**
             * 步骤
             */
            public static final int STEP = 3;
        }
    }


    public static class BI {
        /**
         * fdlTable 表类型
         */
        public static final int FDL_TABLE_TYPE=0x10;
        public static class ENGINE {
            public static final String DIRECT = "direct";
            public static final String SPIDER = "spider";
        }

        /**
         * ENGINE names and ENGINE_TYPE ints pair only by member name: direct with 1 and spider
         * with 2; nothing in this class converts one to the other.
         */
        public static class ENGINE_TYPE {
            public static final int DIRECT = 1;
            public static final int SPIDER = 2;
        }

        /**
         * No code collides with another: UPDATE uses 1 and 2, ADD uses 0x11 to 0x14 (17 to 20),
         * and REFRESH uses 0x21 and 0x22 (33 and 34). Zero is none of them, so an int left at its
         * default matches no code.
         */
        public static class ERROR_CODE {
            public static final class UPDATE {
                /**
                 * 不能匹配
                 */
                public static final int NO_MATCH_TABLE = 1;
                /**
                 * 不能用tableId匹配
                 */
                public static final int NO_MATCH_TABLE_ID = 2;

            }

            public static final class ADD {
                public static final int DB_TABLE_EXIST = 0x11;
                public static final int ADD_TABLE_FAILED = 0x12;
                public static final int FDL_TABLE_EXIST = 0x13;
                public static final int SCHEMA_MATCH_FAILED = 0x14;
            }
            public static final class REFRESH{
                public static final int TABLE_NOT_EXIST =0x21;
                public static final int FDL_TABLE_NOT_EXIST =0x22;
            }
        }

        public static class CONFIG {
            /**
             * 表（schema）
             */
            public static final int TABLE = 1;
            /**
             * 包
             */
            public static final int PACKAGE = 2;
            /**
             * 分组
             */
            public static final int GROUP = 3;
            /**
             * 主题
             */
            public static final int SUBJECT = 4;
        }
    }
}
