/*
 * Error codes for the wal2json replication reader, each constant pairing a code string with an
 * English description that the ErrorCode getters return; the slot cleaner raises
 * REPLICATION_SLOT_DELETE_FAILED.
 */
package com.fr.dp.datasource.ri.reader.wal2json.exception;

import com.fr.dp.exception.ErrorCode;

public enum Wal2jsonErrorCode implements ErrorCode {
    WAL2JSON_CONFIGURATION_ERROR("FDL_Pipeline_DPWal2jsonError-01", "server or user configuration is not valid"),
    REPLICATION_SLOT_DELETE_FAILED("FDL_Pipeline_DPWal2jsonError-02", "delete replication slot failed"),
    DDL_NOT_SUPPORTED("FDL_Pipeline_DPWal2jsonError-03","postgresql wal2json ddl not supported"),
    DECODE_COLUMN_FAILED("FDL_Pipeline_DPWal2jsonError-04","postgresql wal2json decode column failed"),
    ;
    /**
     * Every code shares the FDL_Pipeline_DPWal2jsonError prefix, with suffixes 01 to 04 in
     * declaration order.
     */
    private final String code;
    private final String describe;

    Wal2jsonErrorCode(String code, String describe) {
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
