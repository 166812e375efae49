/*
 * Holds setting key names and default batch sizes. Most string values are the keys used to look
 * settings up, for example FILE_SYSTEM_TYPE, which FileSystemFactory reads.
 */
package com.fr.dp.datasource.util;

public interface MSLConstant {
    int DEFAULT_BIGDATA_BATCH_SIZE = 500_000;
    /**
     * 90 MiB, that is 90 × 1024 × 1024 = 94,371,840 bytes.
     */
    int DEFAULT_BIGDATA_BATCH_BYTE_SIZE = 90 * 1024 * 1024;
    String COLUMN_INDEX = "column_index";
    // import
    String OUTPUT_DIR="output_dir";
    String OUTPUT_FILE_NAME="output_file_name";
    String DML_TYPE = "current_dml_type";

    String FORMAT = "format";
    String COLUMN_SEPARATOR = "column_separator";
    String COLUMN_QUOTE = "column_quote";
    String LINE_DELIMITER = "row_delimiter";
    String LINE_BREAK = "line_break";
    String NULL_CHAR = "NULL_CHAR";

    String ESCAPE_CHAR = "escape_char";

    String BIT_TO_STRING = "bit_to_string";
    String BYTE_TO_HEX_STRING = "byte_to_hex_string";
    String UNSUPPORTED_CHARS = "unsupported_chars";
    String LOAD_URL = "loadUrl";
    String USERNAME = "username";
    String PASSWORD = "password";

    String NET_PREFIX = "net_prefix";
    String LOAD_PROPS = "load_props";
    String LABEL_PREFIX = "label_prefix";
    String STEP_ID = "step_id";
    String CURRENT_BATCH_COUNT = "current_batch_count";
    String CURRENT_BATCH_SIZE = "current_batch_size";
    String RECORD_TYPE = "record_type";
    String LOAD_COLUMNS = "load_columns";
    String SOURCE_COLUMNS = "source_columns";
    String FILE_SYSTEM_TYPE = "file_system_type";

    /**
     * Unlike most entries here, this is a value to compare against rather than a key name, as are
     * TRUE and MAX_RETRY_ON_TIMEOUT.
     */
    String AUTHENTICATION_SIMPLE = "simple";

    String SUPPORT_UNKNOWN_VERSION = "supportUnknownVersion";

    String HDFS_URL = "hdfsUrl";
    String FILE_TYPE = "file_type";

    String TABLE_NAME = "table_name";

    String META_COLUMN = "meat_column";

    String FILE_NAME = "fileName";

    String TRUE = "true";

    String COLUMN_TYPE = "columnType";

    String HAVE_KERBEROS = "haveKerberos";

    String KERBEROS_KEYTAB_FILE_PATH = "kerberosKeytabFilePath";

    String KERBEROS_PRINCIPAL = "kerberosPrincipal";

    String PRINCIPAL_PATTERN = "dfs.namenode.kerberos.principal.pattern";

    String USE_JAAS = "useJaas";

    /**
     * The value is the number itself written as text, not a key name.
     */
    String MAX_RETRY_ON_TIMEOUT = "3";
    String DELETE_HEADER_KEY = "delete_header_key";
    String DELETE_HEADER_VALUE = "delete_header_value";

    String UTC_TIMESTAMP_COLUMN = "utc_timestamp_column";

    String EMPTY_STR_NEED_ESCAPE = "empty_str_need_escape";
}
