/*
 * Error codes for pipeline dirty-data handling. Each constant pairs a fixed code string with an
 * English description, both returned through the ErrorCode getters. The codes share the prefix
 * FDL_Pipeline_Dirty_Data_ and end in a two-digit number.
 */
package com.fr.dp.exception;

public enum PipelineDirtyDataErrorCode implements ErrorCode {

    WRITE_CSV_ERROR("FDL_Pipeline_Dirty_Data_01", "writer csv error."),
    COMPRESS_CSV_ERROR("FDL_Pipeline_Dirty_Data_02", "compress csv error."),
    QUERY_DIRTY_DATA_ERROR_FROM_DB("FDL_Pipeline_Dirty_Data_03", "query dirty data error from db."),
    UPDATE_DIRTY_DATA_ERROR("FDL_Pipeline_Dirty_Data_04", "update dirty data error."),
    ;

    private final String code;

    private final String description;

    /**
     * Both fields are final and set once per constant, so a constant's code and description cannot
     * change at runtime.
     */
    PipelineDirtyDataErrorCode(String code, String description) {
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
