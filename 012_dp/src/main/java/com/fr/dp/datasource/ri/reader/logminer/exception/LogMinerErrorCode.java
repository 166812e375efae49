/*
 * Defines the error codes raised by the Oracle LogMiner reader, each pairing a code string of the
 * form DPLogMinerError-NN with a short English description. The pair is fixed at construction and
 * read back through the ErrorCode interface. Callers such as LogMinerMismatchHandler pass a
 * constant to FineDPException.asException together with a detailed message.
 */
package com.fr.dp.datasource.ri.reader.logminer.exception;

import com.fr.dp.exception.ErrorCode;

public enum LogMinerErrorCode implements ErrorCode {

    /**
     * Codes run from 01 to 21 in declaration order with no gaps, so a new constant takes the next
     * free number and the codes already in use keep their meaning.
     */
    PENDING_TRANSACTION_START_SCN_TOO_OLD("DPLogMinerError-01", "pending transaction start scn too old(smaller than oldest scn in archived log)"),
    TABLE_DDL_WHILE_SYNCING("DPLogMinerError-02", "pipeline oracle logminer datasource does not support ddl"),
    DICT_MISMATCH("DPLogMinerError-03", "dict mismatch, there might be unsupported data type"),
    LOGMINER_CONFIGURATION_ERROR("DPLogMinerError-04", "logminer configuration error"),
    ADD_REDO_LOG_FILE_ERROR("DPLogMinerError-05", "add redo log file error"),
    REDO_LOG_FILE_MISSING("DPLogMinerError-06", "can not find log file to mine or log file is missing"),
    INVALID_REDO_FILE_ERRO("DPLogMinerError-07", "exist invalid redo log file"),
    DELETE_REDO_LOG_FILE_ERROR("DPLogMinerError-08", "remove redo log file error"),
    FETCH_MINING_REDO_LOGS_ERROR("DPLogMinerError-09", "fetch redo log error"),
    GET_THREAD_NUMBER_ERROR("DPLogMinerError-10", "get thread number error"),
    NOT_EXPECTED_THREAD_NUMBER("DPLogMinerError-11", "not expected thread number"),
    DDL_PARSE_FAILED("DPLogMinerError-12", "ddl parse failed"),
    DICT_MISMATCH_NOT_PARSABLE("DPLogMinerError-13", "dict mismatch met, possibly due to ddl"),
    GET_MAX_SCN_IN_DATABASE_ERROR("DPLogMinerError-14", "get max scn in database error"),
    GET_ONLINE_LOG_FIRST_CHANGE_AND_TIME_ERROR("DPLogMinerError-15", "get first change and time in online redo log error"),
    UPDATE_MAX_SCN_IN_DISK_ERROR("DPLogMinerError-16", "get max scn in disk error"),
    GET_ARCHIVED_LOG_ERROR("DPLogMinerError-17", "get archived redo log error"),
    SELECT_ADDED_REDO_LOG_ERROR("DPLogMinerError-18", "select added redo log error"),
    DML_VALUE_PARSE_ERROR("DPLogMinerError-19", "dml value parse error"),
    GET_DICTIONARY_FIRST_END_ERROR("DPLogMinerError-20", "get dictionary first end Scn error"),
    DICT_MISMATCH_BY_REDOLOG_DICT("DPLogMinerError-21", "use redo log dict to parse dml error"),
    /**
     * The lone semicolon closes the constant list, which lets every constant line end with a
     * comma.
     */
    ;

    /**
     * Code string returned by getCode; it is distinct for each constant shown.
     */
    private final String code;
    /**
     * Generic text returned by getDescription; details such as table name and SCN travel in the
     * exception message instead.
     */
    private final String describe;

    LogMinerErrorCode(String code, String describe) {
        this.code = code;
        this.describe = describe;
    }

    @Override
    public String getCode() {
        return code;
    }

    @Override
    public String getDescription() {
        return describe;
    }
}
