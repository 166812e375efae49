/*
 * Error codes for relational database work: JDBC access, per-database connection, query, write and
 * privilege failures, plus FR connections, SAP calls and PostgreSQL partition keys. Each constant
 * stores a code string and an English description in final fields set by the constructor and
 * returned unchanged by getCode and getDescription. Declaration order does not follow the code
 * numbers, so ordinal() or values() order cannot stand in for sorting or lookup by code.
 */
package com.fr.dp.datasource.exception;

import com.fr.dp.exception.ErrorCode;

public enum DBErrorCode implements ErrorCode {
    /**
     * DATABASE_NOT_SUPPORT is separate from UNSUPPORTED_TYPE further down, which uses the
     * DBUtilErrorCode prefix.
     */
    DATABASE_NOT_SUPPORT("DatabaseErrorCode-00", "Database type not supported."),
    AUTO_CREATION_ERROR("DatabaseErrorCode-01", "Database table auto creation failed."),

    /**
     * This group uses two prefixes: the first four use JdbcErrorCode-, and the procedure codes use
     * FDL_Datasource_JdbcErrorCode- numbered from 04 on, so code strings must be compared whole,
     * not by their number.
     */
    JDBC_COMMON_ERROR("JdbcErrorCode-00", "Jdbc common error."),
    JDBC_COLUMN_TYPE_ERROR("JdbcErrorCode-01", "Jdbc column type error."),
    JDBC_RESULT_VALUE_ERROR("JdbcErrorCode-02", "Jdbc resultSet get value error."),
    JDBC_GET_RESULTSET_ERROR("JdbcErrorCode-03", "Jdbc get resultSet error."),
    JDBC_GET_PROCEDURES_ERROR("FDL_Datasource_JdbcErrorCode-04", "get procedures list error."),
    JDBC_GET_PROCEDURE_CONTENT_ERROR("FDL_Datasource_JdbcErrorCode-05", "get procedure content error."),
    JDBC_GET_PROCEDURE_COLUMNS_ERROR("FDL_Datasource_JdbcErrorCode-06", "get procedure columns error."),
    JDBC_GET_PROCEDURE_COLUMNS_POSITION_ERROR("FDL_Datasource_JdbcErrorCode-07", "get procedure columns position error."),
    JDBC_GET_PROCEDURE_INDEX_OUT_QUERY("FDL_Datasource_JdbcErrorCode-08", "get procedure result out of index."),
    JDBC_GET_PROCEDURE_COLUMN_NOT_CURSOR("FDL_Datasource_JdbcErrorCode-09", "column is not a cursor."),
    JDBC_GET_PROCEDURE_RESULT_SET_EMPTY("FDL_Datasource_JdbcErrorCode-10", "get procedure result is empty."),

    SQLSERVER_GET_PROCEDURE_CURSOR_ERROR("FDL_Datasource_SQLServerErrorCode-01", "get sqlserver procedure cursor param error."),

    /**
     * The description carries a remedy as well as the error, so its text is longer than that of
     * the other codes.
     */
    DB2_GET_PROCEDURE_INDEX_OUT_QUERY("FDL_Datasource_DB2ErrorCode-01", "Get procedure result out of index. Please check the index and make sure to use 'WITH HOLD' option on cursors."),

    /**
     * The FR connection codes; the description of FR_CONNECTION_NO_DATABASE_CONFIGURED says that a
     * database must be provided.
     */
    FR_CONNECTION_ABSENT_ERROR_CODE("FrConnection-00", "FR connection absent."),
    FR_CONNECTION_CREATE_ERROR_CODE("FrConnection-01", "FR connection create error."),
    FR_CONNECTION_ERROR_CODE("FrConnection-03", "FR connection error."),
    FR_CONNECTION_NO_DATABASE_CONFIGURED("FrConnection-04", "FR connection has no database configured, which must be provided"),

    /**
     * MySQL and Oracle connection codes reuse the same three descriptions, so only getCode tells
     * them apart.
     */
    MYSQL_CONN_USERPWD_ERROR("MYSQLErrCode-01", "Database username or password error."),
    MYSQL_CONN_IPPORT_ERROR("MYSQLErrCode-02", "Database ip or port error."),
    MYSQL_CONN_DB_ERROR("MYSQLErrCode-03", "Database connection name error."),
    ORACLE_CONN_USERPWD_ERROR("ORACLEErrCode-01", "Database username or password error."),
    ORACLE_CONN_IPPORT_ERROR("ORACLEErrCode-02", "Database ip or port error."),
    ORACLE_CONN_DB_ERROR("ORACLEErrCode-03", "Database connection name error."),


    /**
     * MySQL numbers continue across groups, 04 to 07 here and 08 to 11 below, interleaved with
     * Oracle's own sequence.
     */
    MYSQL_QUERY_TABLE_NAME_ERROR("MYSQLErrCode-04", "Table queried doesn't existed."),
    MYSQL_QUERY_SQL_ERROR("MYSQLErrCode-05", "SQL syntax execute error. Please check the where condition for spelling or grammatical errors."),
    MYSQL_QUERY_COLUMN_ERROR("MYSQLErrCode-06", "Column info queried error."),
    MYSQL_QUERY_SELECT_PRI_ERROR("MYSQLErrCode-07", "No permission to db read."),

    ORACLE_QUERY_TABLE_NAME_ERROR("ORACLEErrCode-04", "Table queried doesn't existed."),
    ORACLE_QUERY_SQL_ERROR("ORACLEErrCode-05", "SQL syntax execute error."),
    ORACLE_QUERY_SELECT_PRI_ERROR("ORACLEErrCode-06", "No permission to db read."),
    /**
     * Same text as MYSQL_QUERY_SQL_PARSER_ERROR below, while the text of ORACLE_QUERY_SQL_ERROR is
     * shorter than its MySQL counterpart.
     */
    ORACLE_QUERY_SQL_PARSER_ERROR("ORACLEErrCode-07", "SQL syntax error. Please check the where condition for spelling or grammatical errors."),

    MYSQL_PRE_SQL_ERROR("MYSQLErrCode-08", "PreSQL syntax error."),
    MYSQL_POST_SQL_ERROR("MYSQLErrCode-09", "PostSql syntax error."),
    MYSQL_QUERY_SQL_PARSER_ERROR("MYSQLErrCode-10", "SQL syntax error. Please check the where condition for spelling or grammatical errors."),
    ORACLE_PRE_SQL_ERROR("ORACLEErrCode-08", "PreSQL syntax error."),
    ORACLE_POST_SQL_ERROR("ORACLEErrCode-09", "PostSql syntax error."),

    MYSQL_SPLIT_PK_ERROR("MYSQLErrCode-11", "SplitPK error."),
    ORACLE_SPLIT_PK_ERROR("ORACLEErrCode-10", "SplitPK error."),
    /**
     * MYSQL_INSERT_ERROR, ORACLE_INSERT_ERROR and NO_INSERT_PRIVILEGE share "No permission to db
     * write."; the delete codes likewise share one text.
     */
    MYSQL_INSERT_ERROR("MYSQLErrCode-12", "No permission to db write."),
    MYSQL_DELETE_ERROR("MYSQLErrCode-13", "No permission to db delete."),
    ORACLE_INSERT_ERROR("ORACLEErrCode-11", "No permission to db write."),
    ORACLE_DELETE_ERROR("ORACLEErrCode-12", "No permission to db delete."),

    /**
     * JDBC_NULL carries -20 yet comes before CONF_ERROR with -00, one case of declaration order
     * departing from code order.
     */
    JDBC_NULL("DBUtilErrorCode-20", "JDBC url null error."),
    CONF_ERROR("DBUtilErrorCode-00", "DB config error."),
    CONN_DB_ERROR("DBUtilErrorCode-10", "Connect to database error. Please check username/password/connName/ip/port."),
    GET_COLUMN_INFO_FAILED("DBUtilErrorCode-01", "Get column info failed."),

    UNSUPPORTED_TYPE("DBUtilErrorCode-12", "Unsupported db type or version."),
    COLUMN_SPLIT_ERROR("DBUtilErrorCode-13", "Column split failed."),
    SET_SESSION_ERROR("DBUtilErrorCode-14", "Session set failed."),
    RS_ASYNC_ERROR("DBUtilErrorCode-15", "Get resultSet next asynchronously failed."),
    DB_CONNECTION_NOT_EXIST_ERROR("DBUtilErrorCode-17", "DB connection not existed."),


    REQUIRED_VALUE("DBUtilErrorCode-03", "Missing required parameters."),
    ILLEGAL_VALUE("DBUtilErrorCode-02", "Invalid value."),
    /**
     * The description states the split key rule: a single primary key column, of integer or string
     * type.
     */
    ILLEGAL_SPLIT_PK("DBUtilErrorCode-04", "Split pk invalid. Only single integer or string primary keys is supported."),
    SPLIT_FAILED_ILLEGAL_SQL("DBUtilErrorCode-18", "Execute sql failed when split table . Please check table/splitPk/where."),

    SQL_EXECUTE_FAIL("DBUtilErrorCode-06", "Execute sql failed. Please check column/table/where/querySql."),
    READ_RECORD_FAIL("DBUtilErrorCode-07", "Record read failed. Please check column/table/where/querySql."),

    /**
     * A pair of codes for a configuration that sets both a table and a querySql, or neither.
     */
    TABLE_QUERYSQL_MIXED("DBUtilErrorCode-08", "Table and querySql cannot be configured at the same time."),
    TABLE_QUERYSQL_MISSING("DBUtilErrorCode-09", "Table or querySql should and can only be one."),

    MYSQL_GET_PK_ERROR("MYSQLErrCode-14", "Get PK Error"),

    WRITE_DATA_ERROR("DBUtilErrorCode-05", "Data write error."),
    NO_INSERT_PRIVILEGE("DBUtilErrorCode-11", "No permission to db write."),
    NO_DELETE_PRIVILEGE("DBUtilErrorCode-16", "No permission to db delete."),

    /**
     * Separate codes for insert conflicts on the primary key and on a compare key.
     */
    UNIQUE_VIOLATION_EXCEPTION("DBUtilErrorCode-19", "Insert data primary key conflict."),
    COMPARE_VIOLATION_EXCEPTION("DBUtilErrorCode-21", "Insert data compare key conflict."),

    UPDATE_COLUMN_EMPTY_ERROR("DBUtilErrorCode-22", "update column is empty."),

    /**
     * An Oracle code placed outside the Oracle groups, numbered 13 after ORACLE_DELETE_ERROR's 12.
     */
    HINT_ERROR("ORACLEErrCode-13", "Wrong hint configure."),

    /**
     * DatasourceErrorCode also declares a GET_SCHEMA_ERROR with another code, so a bare name needs
     * its enum to be unambiguous.
     */
    GET_SCHEMA_ERROR("DBUtilErrorCode-24", "get schema failed"),

    GET_TABLE_ERROR("DBUtilErrorCode-23", "get table failed"),

    TABLE_NAME_INVALID("DBCommonError-01", "table name is invalid"),

    TABLE_PRIVILEGE_INSUFFICIENT("DBCommonError-02", "table privilege is insufficient"),

    ADD_COLUMN_COMMENT_ERROR("DBCommonError-03", "add column comment error"),

    ADD_TABLE_COMMENT_ERROR("DBCommonError-04", "add table comment error"),

    /**
     * Despite the generic name, the description ties this code to a SQL Server CDC permission
     * query.
     */
    CDC_QUERY_ERROR("DBCdcError-01", "Failed to query sqlserver CDC permissions"),

    SAP_GET_FUNCTION_ERROR("SAPCommonError-01", "Get SAP function error"),

    SAP_FUNCTION_EXECUTE_ERROR("SAPCommonError-03", "Function execute failed"),

    SAP_PING_ERROR("SAPCommonError-04", "SAP Ping failed"),

    RESULT_CLOSE_ERROR("ResultSet-Error-01", "resultSet close error"),

    /**
     * The last constant ends the list with a semicolon; a new constant goes before it, with a
     * comma added here.
     */
    PG_PARTITION_KEY_NOT_SUBSET_OF_PRIMARY_KEY_ERROR("PGCommonError-01", "Partition key is not a subset of primary key");

    /**
     * code is the identifier returned by getCode; description is the English text returned by
     * getDescription.
     */
    private final String code;

    private final String description;

    DBErrorCode(String code, String description) {
        this.code = code;
        this.description = description;
    }

    @Override
    public String getCode() {
        return this.code;
    }

    @Override
    public String getDescription() {
        return this.description;
    }

}
