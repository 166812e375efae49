/*
 * Data-development error codes, each pairing a fixed code string with an English description that
 * getCode and getDescription return through the ErrorCode interface.
 */
package com.fr.dp.devwork.work.exception;

import com.fr.dp.exception.ErrorCode;

public enum DataDevErrorCode implements ErrorCode {

    /**
     * Code strings follow no single pattern. The first seven share a bare DPController prefix,
     * with two-digit numbers here and three-digit numbers from TRANSFER_VERSION_ERROR on, so
     * callers should match whole strings rather than parse them.
     */
    REDIRECT_INFO("DPController-01", "request redirected"),
    AUTHORITY_ABSENT("DPController-02", "current user has no dp authority"),
    PLUGIN_NOT_STARTED("DPController-03", "Plugin not started yet."),
    TRANSFER_VERSION_ERROR("DPController-004", "Import version error."),
    TRANSFER_RUNNING_TASK_ERROR("DPController-005", "Same name task is running, can't import."),
    TRANSFER_SUB_WORK_ABSENT_ERROR("DPController-006", "Sub work is absent, can't import."),
    TRANSFER_NOT_MASTER_NODE_ERROR("DPController-007", "This node is not master node, can't import."),
    /**
     * From here on, the prefix gains an FDL_DataDev_ segment while the numbering continues from
     * 008.
     */
    FILE_UNKNOWN_TYPE_ERROR("FDL_DataDev_DPController-008", "Unknown file type"),
    DUPLICATE_PATH_NAME("FDL_DataDev_DPController-009", "Duplicate path name."),
    BACK_NODE_NOT_EXIT("FDL_DataDev_DPController-010", "back node id not exit"),
    RESOURCE_NOT_EXIT("FDL_DataDev_DPController-011", "resource path not exit"),
    DP_FILE_VERSION_NOT_MATH("FDL_DataDev_DPController-012", "back file version higher than dp version."),
    BUILD_WORK_ERROR("FDL_DataDev_DPController-013", "Build dp work error"),
    GET_FORMER_NODE_ERROR("FDL_DataDev_DPController-014", "Get former node error"),
    GET_NODE_BY_ID_ERROR("FDL_DataDev_DPController-015", "Get node by id error"),
    RECORD_NOT_EXIST_ERROR("FDL_DataDev_DPController-016", "record not exist error"),
    LOOP_NOT_EXIST_ERROR("FDL_DataDev_DPController-017", "loop not exist error"),
    DELETE_RUNNING_QUEUEING_RECORD_ERROR("FDL_DataDev_DPController-018", "delete running/queueing record error"),
    /**
     * The last five use descriptive code strings instead of numbers. Nothing here checks that
     * codes stay unique, so a new constant needs a string not already in use.
     */
    WORK_NOT_PUBLISHED_ERROR("FDL_DataDev_Work_Not_Published_Error", "The task has not been published yet"),
    SAVE_WORK_ERROR("FDL_DataDev_Save_Work_Error", "save work error"),
    PUBLISH_WORK_ERROR("FDL_DataDev_Publish_Work_Error", "publish work error"),
    ROLLBACK_WORK_ERROR("FDL_DataDev_Rollback_Work_Error", "rollback work error"),
    DELETE_RUNNING_TASK_ERROR("FDL_DataDev_Delete_Running_Work_Error", "delete running task error");

    /**
     * Both fields are fixed at construction and returned unchanged by the getters.
     */
    private final String code;
    private final String description;

    DataDevErrorCode(String code, String description) {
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
