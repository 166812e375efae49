/*
 * Holds integer error and warning codes, grouped by engine area in nested final classes. Many
 * constants in different groups share the value 62400001, so comparing a code by value cannot tell
 * those constants apart.
 */
package com.solberix.constant;

public class ErrorCodeConstant {

    /**
     * Equal to ADAPTER_ENGINE_CODE.ROOT and the other 62400001 roots. LOG_ERROR_CODE likewise
     * equals RUNTIME_SPIDER_LOG_ERROR_CODE.ROOT, 61300000.
     */
    public final static int REALTIME_ERROR_CODE = 62400001;
    public final static int LOG_ERROR_CODE = 61300000;
    /**
     * -1 lies outside the eight-digit range that every other code here uses.
     */
    public final static int NULL_CODE = -1;

    public final static class ADAPTER_ENGINE_CODE {
        public final static int ROOT = 62400001;
        public final static int DATAMODEL_OVERFLOW = 62400001;
        public final static int JSON_PARSE_FAILURE = 62400001;
        /**
         * The only value in this group other than 62400001.
         * ContextConstants.ErrorCode.WIDGET_NO_AUTH carries the same number as a string.
         */
        public final static int NO_PACKAGE_PERMISSION = 62400003;
        public final static int WRONG_TYPE = 62400001;
    }



    public static final class ENTRY_CODE {
        public final static int ROOT = 62400001;
    }

    public final static class RUNTIME_ENGINE_CODE {
        public final static int ROOT = 62400001;
        public final static int ILLEGAL_ARGU = 62400001;
        public final static int INCORRECT_TYPE = 62400001;
        public final static int MERGE_DATA_ENGINE = 62400001;
        public final static int NO_FIELD_FOUND = 62400001;
        public final static int NO_SUCH_ENTRYINFO = 62400001;
        // 数据模型越界
        public final static int OUT_OF_MAXSIZE = 62400006;
        public final static int SQL_ERROR = 62400001;
        public final static int DATABASE_ERROR = 61200401;
        public final static int FUNCTION_NOT_SUPPORTED = 62400001;
        public final static int NOT_SUPPORTED = 62400001;
        // 数据库断开连接
        public final static int DISCONNECTED = 61300400;
        // 大数据数据模型域不一致
        public final static int RELATION_FIELD_DISTINCT = 62400405;
        // 大数据关联建表失败
        public final static int RELATION_FIELD_ABSENT = 61300404;

        /**
         * These match the string codes in ContextConstants.ErrorCode.LICENSE_ERROR for chart and
         * map. The value 61100006 below is used there by NO_SHOW_MOBILE_REPORT_LICENSE_EXCEPTION,
         * a different name.
         */
        public final static int NO_CHART_LICENSE_EXCEPTION = 61100004;
        public final static int NO_MAP_LICENSE_EXCEPTION = 61100005;
        /**
         * 闪退
         */
        public final static int SHUT_DOWN_CRASH_EXCEPTION = 61100006;

        public final static int ENGINE_QUERY_TIME_OUT = 61100007;

        public final static int GLOBAL_MEMORY_INSUFFICIENT = 61100008;

        public final static int SINGLE_CALCULATION_MEMORY_INSUFFICIENT = 61100009;

        /**
         * 数据血缘层级超出上限
         */
        public final static int CONSANGUINITY_LEVEL_OVER_LIMIT = 62400015;

        public final static int ACCELERATION_ENGINE_UPLOAD_ERROR = 62400017;
    }

    public final static class RUNTIME_ENGINE_WARNING_CODE {
        /**
         * The warning codes run from 62400401 to 62400404, and 62400402, TABLE_REALTIME_MODIFY, is
         * the one declared last.
         */
        public final static int RELATION_CREATE_WARNING = 62400401;
        public final static int CURRENT_TABLE_MODIFY = 62400403;
        // 祖先表修改.
        public final static int ANCESTOR_TABLE_MODIFY = 62400404;


        // 表的数据预览界面更新数据
        public final static int TABLE_REALTIME_MODIFY = 62400402;


    }

    public final static class RUNTIME_SPIDER_LOG_ERROR_CODE {
        public final static int ROOT = 61300000;
        /**
         * UNKNOWHOST unknown host
         */
        public final static int UNKNOWHOST = 61300101;
        /**
         * Codes in this group fall in the 613001xx and 613004xx ranges, under a ROOT of 61300000.
         */
        public final static int SPARK_PORT_ERROR = 61300102;
        public final static int SPARK_TMP_ERROR = 61300107;
        public final static int SPARK_INIT_ERROR = 61300110;
        public final static int SPARK_TOO_MANY_ARGUMENTS_ERROR = 61300419;

        // 内存不足
        public final static int BI_MEMORY_ERROR = 61300111;
        public final static int BI_ROW_COLUMN_LIMIT_ERROR = 61300112;
        public final static int BI_SPARK_OUT_OF_MEMORY_ERROR = 61300113;
        public final static int BI_DISK_SPACE_ERROR = 61300401;
        public final static int BI_OPEN_FILE_ERROR = 61300403;
        public final static int BI_OUT_OF_UNIT_ERROR = 61300417;

        public final static int UPDATE_FAST_ETL_OUT_OF_CELL_ERROR = 61300421;

        public final static int FAST_ETL_OUT_OF_ROW_ERROR = 61300423;

        public final static int FAST_ETL_OUT_OF_MEM_ERROR = 61300424;
        /**
         * 关联表生成失败
         */
        public final static int RELATION_NOT_GENERATED_ERROR = 61300425;

        /**
         * 关联表生成中
         */
        public final static int RELATION_IS_GENERATING_ERROR = 61300426;
    }

    /**
     * TIMEOUT_CODE and ENGINE_CODE below each hold only a ROOT of 62400001, the same as the other
     * roots.
     */
    public final static class TIMEOUT_CODE {
        public final static int ROOT = 62400001;
    }

    public static final class ENGINE_CODE {
        public final static int ROOT = 62400001;
    }
}
