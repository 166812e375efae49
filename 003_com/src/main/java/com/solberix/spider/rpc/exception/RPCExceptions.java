/*
 * Holds string constants for an RPC error scheme: one key name at the top, then nested holder
 * classes that group numeric codes by leading digit (1 for System, 2 for IO, 3 for Spark, 4 for
 * Restriction, 5 for Update, 9999x for the fallback) alongside some lowercase key names. Nothing
 * here has behavior. Every code is a String, so callers compare codes with equals rather than as
 * numbers.
 */
package com.solberix.spider.rpc.exception;

public class RPCExceptions {
    /**
     * Unlike most constants in the nested groups, this value is a lowercase key name rather than a
     * numeric code.
     */
    public static final String EXCEPTION_CODE_KEY = "exception_code_key";

    /**
     * Inside RPCExceptions the simple name System resolves to this nested class, so any code in
     * this file that needs java.lang.System must use the fully qualified name.
     */
    public static class System {
        public static final String EXCEPTION_CODE_UNKNOWN_HOST = "10000";
        public static final String EXCEPTION_CODE_TOO_MANY_OPEN_FILES = "10001";
        public static final String EXCEPTION_CODE_INTERRUPT = "10002";
    }

    public static class IO {
        public static final String EXCEPTION_CODE_DISK_SPACE = "20000";
        public static final String EXCEPTION_CODE_TABLE_NOT_EXIST = "20001";

    }

    /**
     * Several codes here come in pairs where the _MSG partner is the base value plus one, for
     * example 30008 and 30009.
     */
    public static class Spark {
        public static final String EXCEPTION_CODE_SPARK_INITIAL = "30000";
        public static final String EXCEPTION_CODE_SPARK_PORT = "30001";
        public static final String EXCEPTION_CODE_SPARK_TMP = "30002";
        public static final String EXCEPTION_CODE_SPARK_TOO_MANY_ARGUMENTS = "30003";
        public static final String EXCEPTION_CODE_SPARK_N2N = "30004";
        public static final String EXCEPTION_CODE_SPARK_WRAP = "30005";
        public static final String EXCEPTION_CODE_SPARK_WRAP_KEY = "30006";
        public static final String EXCEPTION_CODE_SPARK_N2N_INTERRUPT = "30007";
        /**
         * Despite the EXCEPTION_CODE prefix, these three values are counter key names, not numeric
         * codes.
         */
        public static final String EXCEPTION_CODE_SPARK_N2N_LEFT_INPUT_KEY = "left_input_counter";
        public static final String EXCEPTION_CODE_SPARK_N2N_RIGHT_INPUT_KEY = "right_input_counter";
        public static final String EXCEPTION_CODE_SPARK_N2N_TOTAL_ROW_KEY = "total_row_counter";
        public static final String EXCEPTION_CODE_SPARK_EXCEL_EXECUTE = "30008";
        public static final String EXCEPTION_CODE_SPARK_EXCEL_EXECUTE_MSG = "30009";
        public static final String EXCEPTION_CODE_SPARK_DB_CONNECTION = "30010";
        public static final String EXCEPTION_CODE_SPARK_DB_CONNECTION_MSG = "30011";
        /**
         * The column code 30012 is followed by two message codes, 30013 for FIELD and 30014 for
         * META, so the plus-one pairing does not hold for this group.
         */
        public static final String EXCEPTION_CODE_SPARK_DB_COLUMN = "30012";
        public static final String EXCEPTION_CODE_SPARK_DB_COLUMN_FIELD_MSG = "30013";
        public static final String EXCEPTION_CODE_SPARK_DB_COLUMN_META_MSG = "30014";
        public static final String EXCEPTION_CODE_SPARK_SQL_ENGINE = "30015";
        public static final String EXCEPTION_CODE_SPARK_SQL_ENGINE_MSG = "30016";
        public static final String EXCEPTION_CODE_TABLE_ENTITY_RUNTIME = "30017";
        public static final String EXCEPTION_CODE_TABLE_ENTITY_RUNTIME_MSG = "30018";
        public static final String EXCEPTION_CODE_ENGINE = "30019";
        public static final String EXCEPTION_CODE_ENGINE_MSG = "30020";
        public static final String EXCEPTION_CODE_SPARK_OUT_OF_MEMORY = "30021";
        public static final String EXCEPTION_CODE_SPARK_EXCEL_ABSENT = "30022";
        public static final String EXCEPTION_CODE_SPARK_EXCEL_ABSENT_MSG = "30023";
    }

    /**
     * The first four constants are key names; the rest are codes in the 4xxxx range.
     */
    public static class Restriction {
        public static final String OUT_OF_BOUNDS_ERROR_CODE_KEY = "out_of_bounds_error_code_key";
        public static final String OUT_OF_BOUNDS_ROW_KEY = "out_of_bounds_row_key";
        public static final String OUT_OF_BOUNDS_COL_KEY = "out_of_bounds_col_key";
        public static final String OUT_OF_MAX_SIZE_KEY = "out_of_max_size_key";

        public static final String EXCEPTION_CODE_OUT_OF_BOUNDS = "40000";
        public static final String EXCEPTION_CODE_OUT_OF_MAX_SIZES = "40001";
        public static final String EXCEPTION_CODE_OUT_OF_MEMORY = "40002";
        public static final String EXCEPTION_CODE_LOAD_DATA_OVER_LIMIT = "40003";
        public static final String EXCEPTION_RUNTIME_EXCEPTION = "40004";
        public static final String EXCEPTION_RUNTIME_EXCEPTION_MSG = "40005";

    }

    /**
     * Mixes two key names, numeric codes from 50004 to 50007, and two message values ending in
     * -bin.
     */
    public static class Update {
        public static final String EXCEPTION_CODE_UPDATE_RPC_ERROR_CODE = "update_rpc_error_code";
        public static final String EXCEPTION_CODE_UPDATE_RPC_EXCEPTION_NAME = "update_rpc_exception_name";
        public static final String EXCEPTION_POLAR_WRAP = "50004";
        /**
         * In gRPC metadata a -bin suffix marks a binary header, so if this value is used as a
         * Metadata key it needs a byte-array marshaller rather than an ASCII one.
         */
        public static final String EXCEPTION_POLAR_WRAP_MSG = "update_exception_polar_wrap_msg-bin";
        public static final String EXCEPTION_POLAR_TASK_DISPATCHER_RETRY = "50005";
        public static final String EXCEPTION_POLAR_TASK_EXECUTOR_RETRY = "50006";
        public static final String EXCEPTION_POLAR_WORKER_OVER_MEMORY_MSG = "update_exception_polar_worker_over_memory_msg-bin";
        public static final String EXCEPTION_POLAR_TASK_WORKER_OVER_MEMORY_RETRY = "50007";
    }

    /**
     * Fallback pair at the top of the numeric space: 99998 for the code and 99999 for its message.
     */
    public static class DEFAULT {
        public static final String EXCEPTION_DEFAULT_CODE = "99998";
        public static final String EXCEPTION_DEFAULT_MEG = "99999";
    }
}
