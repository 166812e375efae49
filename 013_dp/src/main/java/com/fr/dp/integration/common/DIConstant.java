/*
 * Collects the string constants used as parameter key names by readers, writers, loaders and split
 * logic. It also holds a few numeric defaults, SQL query templates and a row separator with its
 * regex form.
 */
package com.fr.dp.integration.common;

/**
 * 常量
 */
public interface DIConstant {

    String FR_CONNECTION_NAME = "connName";
    String TABLE_NAME_PLACEHOLDER = "@table";
    String CONN_MARK = "connection";
    String TABLE_NUMBER_MARK = "tableNumber";
    String TABLE = "table";

    String SCHEMA = "schema";

    String DATABASE = "database";

    String COLUMN = "column";
    String SOURCE_COLUMNS = "sourceColumns";
    String FROM_COLUMNS = "fromColumns";
    String FROM_COLUMN_TYPES = "fromColumnTypes";

    String PK_COLUMN = "pkColumn";

    String COMPARE_COLUMN = "compareColumn";
    String COMPARE_TYPE_PK = "compareTypePk";

    String INIT_SQL = "initSql";
    /**
     * 结构迁移
     */
    String ADD_COLUMNS = "addColumns";
    String CREATE_TABLE = "createTable";
    String ADD_TABLE_COMMENT = "addTableComment";
    String ADD_FIELDS_COMMENT = "addFieldsComment";

    String PRE_SQL = "preSql";
    String POST_SQL = "postSql";

    String DRYRUN = "dryRun";

    /**
     * reader标注插入、更新、删除的行
     */
    String MARK_VALUE_MAP = "markValueMap";

    /**
     * Keys inside markValueMap that tag a row as inserted, updated or deleted.
     */
    String INSERT_MARK_KEY = "added";
    String UPDATE_MARK_KEY = "changed";
    String DELETE_MARK_KEY = "removed";

    String PK_TYPE = "pkType";
    String PK_TYPE_STRING = "pkTypeString";
    String PK_TYPE_LONG = "pkTypeLong";
    String PK_TYPE_MONTECARLO = "pkTypeMonteCarlo";
    String SPLIT_MODE_RANDOMSAMPLE = "randomSampling";

    String IS_TABLE_MODE = "isTableMode";

    String FETCH_SIZE = "fetchSize";

    /**
     * Placeholders are filled in order with the column list and the table. The template below adds
     * a third placeholder for the condition, which is wrapped in parentheses, e.g. select a,b from
     * t where (id>5).
     */
    String QUERY_SQL_TEMPLATE_WITHOUT_WHERE = "select %s from %s ";
    String QUERY_SQL_TEMPLATE = "select %s from %s where (%s)";

    /**
     * A split factor of 1 is the default multiplier for the number of splits.
     */
    Integer DEFAULT_SPLIT_FACTOR = 1;
    String SPLIT_FACTOR = "splitFactor";

    /**
     * Path into the first connection entry only, so any queryConfig on later connections is not
     * reached through this path.
     */
    String QUERY_CONFIG_PATH = "connection[0].queryConfig";

    /**
     * 强制获取数据库字符集
     */
    String MANDATORY_ENCODING = "mandatoryEncoding";

    /**
     * column list
     */
    String COLUMN_LIST = "columnList";

    String WHERE = "where";

    String HINT = "hint";

    /**
     * split pk
     */
    String SPLIT_PK = "splitPk";
    /**
     * split mode
     */
    String SPLIT_MODE = "splitMode";

    String SAMPLE_PERCENTAGE = "samplePercentage";
    /**
     * query sql
     */
    String QUERY_SQL = "querySql";

    String QUERY_CONFIG = "queryConfig";

    String SPLIT_PK_SQL = "splitPkSql";


    /**
     * 校验slave
     */
    String CHECK_SLAVE = "checkSlave";

    /**
     * session
     */
    String SESSION = "session";

    String DBNAME = "dbName";

    String CONTENT_TYPE = "contentType";
    String CONNECTION_NAME = "connectionName";

    // 默认分批大小
    int DEFAULT_BATCH_SIZE = 2048;

    /**
     * 32 * 1024 * 1024 = 33554432 bytes per batch by default.
     */
    int DEFAULT_BATCH_BYTE_SIZE = 32 * 1024 * 1024;
    String OB10_SPLIT_STRING = "||_dsc_ob10_dsc_||";
    /**
     * The same separator as the line above, with each pipe escaped, because a bare | means
     * alternation in a regex used for splitting.
     */
    String OB10_SPLIT_STRING_PATTERN = "\\|\\|_dsc_ob10_dsc_\\|\\|";

    String WRITE_MODE = "writeMode";

    String FORCE_UPDATE = "forceUpdate";

    // TDDL app name
    String TDDL_APP_NAME = "appName";

    // 分批大小
    String BATCH_SIZE = "batchSize";

    String BATCH_BYTE_SIZE = "batchByteSize";

    String BIG_DATA_BATCH_BYTE_SIZE = "bigDataBatchByteSize";

    String BIG_DATA_BATCH_SIZE = "bigDataBatchSize";

    String DB_NAME_PATTERN = "dbNamePattern";
    String EMPTY_AS_NULL = "emptyAsNull";
    String DB_RULE = "dbRule";
    String TABLE_NAME_PATTERN = "tableNamePattern";
    String TABLE_RULE = "tableRule";

    String COLLECT_ON_UNIQUE_VIOLATION = "collectOnUniqueViolation";

    // columns' meta
    String COLUMNS = "columns";
    String COLUMN_TYPES = "columnTypes";
    String COLUMN_PRECISIONS = "columnPrecisions";
    String COLUMN_SCALES = "columnScales";

    // delete options
    String DELETE_MODE = "deleteMode";
    String MARK_COLUMN = "markColumn";
    String DELETE_MARK_COLUMN = "deleteMarkColumn";
    String MARK_VALUE = "markValue";
    String UPDATE_NULL = "updateNull";

    // gpload plugin configs
    @Deprecated
    String GPLOAD_EXTARNEL_NAME = "externalName";
    @Deprecated
    String GPLOAD_STAGING_NAME = "stagingName";
    String GPLOAD_FILE_NAME = "fileName";
    String GPLOAD_FILE_SUB_DIR = "fileSubDir";
    String GPLOAD_FILE_FULL_PATH = "gpLoadFileFullPath";
    int GPFDIST_PORT = 15500;

    /**
     * Holds the same string as the deprecated gpload key above, so both names address the same
     * configuration entry; STAGING_TABLE_NAME likewise matches the deprecated staging key.
     */
    String EXTERNAL_TABLE_NAME = "externalName";
    String STAGING_TABLE_NAME = "stagingName";
    String STAGING_SCHEMA = "stagingSchema";
    String STAGING_DATABASE = "stagingDatabase";
    String LOADER_STAGING_TABLE_NAME = "loaderStagingName";
    String LOADER_STAGING_SCHEMA = "loaderStagingSchema";
    String LOADER_STAGING_DATABASE = "loaderStagingDatabase";
    String LOADER_PRE_SQL = "loaderPreSql";
    String LOADER_POST_SQL = "loaderPostSql";
    String PARTITIONED_FIELDS = "partitionedFields";
    String PARTITIONED_TYPE = "partitionedType";

    String CURRENT_DML_TYPE = "current_dml_type"; // 当前dml语句类型
    String TRUNCATE_AND_WRITE = "truncateAndWrite";
    String EXTRA_WRITE_SQL = "extraWriteSqls";
    String EXTRA_WRITE_SQL_GROUP = "extraWriteSqlGroup";
    /**
     * Marker string tied to the extra write SQL keys just above.
     */
    String WRITE_SQL_MARK = "@__WRITE_SQL__";
    String JOB_POST_LOADER = "jobPostLoader";
    String BATCH_POST_LOADER = "batchPostLoader";
    String BATCH_TRANSMITTER = "batchTransmitter";
    String USE_EXTERNAL_AS_STAGING = "useExternalAsStaging";
    String STAGE_MARK_COLUMN = "stageMarkColumn";
}
