/*
 * Error codes for checking, building, logging, deserializing and fetching works, each a fixed code
 * string and description served through ErrorCode. WorkBookBuilder raises DESERIALIZE_WORK_ERROR
 * when turning a stored entity into a workbook fails.
 */
package com.fr.dp.devwork.work.exception;

import com.fr.dp.exception.ErrorCode;

public enum DataDevWorkErrorCode implements ErrorCode {
    WORK_CHECK_ERROR("FDL_DataDev_Work_Check_Error", "work checker error"),
    WORK_BUILD_ERROR("FDL_DataDev_Work_Build_Error", "work build error"),
    WORK_LOG_MISS_ERROR("FDL_DataDev_Work_Log_Miss_Error", "work log miss error"),
    DESERIALIZE_WORK_ERROR("FDL_DataDev_Deserialize_Work_Error", "deserialize work error"),
    GET_WORK_ERROR("FDL_DataDev_Get_Work_Error", "get work error");

    private final String code;
    private final String description;

    DataDevWorkErrorCode(String code, String description) {
        this.code = code;
        this.description = description;
    }

    @Override
    public String getCode() {
        return code;
    }

    @Override
    public String getDescription() {
        return description;
    }

}
