/*
 * Declares the node module's error codes, each pairing a code string with an English description,
 * both returned through the ErrorCode getters.
 */
package com.fr.dp.node.exception;

import com.fr.dp.exception.ErrorCode;

public enum NodeErrorCode implements ErrorCode {
    /**
     * 模块错误码定义
     */
    PREVIEW_CHECK_ERROR("FDL_DataDev_Preview_Check_Error", "Preview checker error"),
    NO_PREVIOUS_NODE("FDL_DataDev_No_Previous_Node", "Can't find previous node for target node."),
    GET_XML_PATH_FIELDS_ERROR("FDL_DataDev_Get_Xml_Path_Fields_Error", "Get xml path fields error."),
    GET_JSON_PATH_FIELDS_ERROR("FDL_DataDev_Get_JSON_Path_Fields_Error", "Get json path fields error."),
    AUTOMATIC_TABLE_CREATION_FAILED("FDL_DataDev_Automatic_Table_Creation_Failed", "Automatic table creation failed."),
    DESERIALIZE_NODE_ERROR("FDL_DataDev_Deserialize_Node_Error", "Deserialize node error."),
    DUPLICATE_PARAM_TO_SUB_WORK("FDL_DataDev_Duplicate_Param_To_Sub_Work", "Duplicate parameter send to sub work."),
    GET_SPLIT_COLUMN_FIELDS_ERROR("FDL_DataDev_Get_Split_Column_Fields_Error", "Get Split Column Fields Error"),

    /**
     * The trailing comma after the last constant lets a new code be added above this semicolon
     * without editing the line before it.
     */
    ;

    /**
     * This is the value getCode reports, and it is independent of the constant name, so renaming a
     * constant leaves reported codes unchanged.
     */
    private final String code;
    private final String description;

    NodeErrorCode(String code, String description) {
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
