/*
 * Enumerates recycle bin failures as ErrorCode values. Each pairs a distinct code string, from
 * Recycle_Bin_Error_01 to Recycle_Bin_Error_14, with an English description. A constant is raised
 * by wrapping it in FineDPException.asException, as the capacity controller does with
 * CAPACITY_IS_TOO_SMALL.
 */
package com.fr.dp.recyclebin.error;

import com.fr.dp.exception.ErrorCode;

public enum RecycleBinError implements ErrorCode {
    /**
     * 回收站已达最大容量
     */
    EXCEED_CAPACITY("Recycle_Bin_Error_01", ""),
    /**
     * 获取资源所在节点错误
     */
    DIRTY_DATA_NODE("Recycle_Bin_Error_02", "Dirty data node"),
    /**
     * 获取创建者错误
     */
    GET_CREATOR_ERROR("Recycle_Bin_Error_03", "Get creator error"),
    /**
     * 彻底删除记录错误
     */
    COMPLETELY_DELETE_ERROR("Recycle_Bin_Error_04", "Completely delete error"),
    /**
     * 容量不够
     */
    CAPACITY_NOT_ENOUGH("Recycle_Bin_Error_05", "Capacity not enough"),
    /**
     * 移除资源记录失败
     */
    DELETE_ERROR("Recycle_Bin_Error_06", "Delete error"),
    /**
     * 删除回收站资源无权限
     */
    DELETE_ENTITY_WITH_NO_AUTH("Recycle_Bin_Error_07", "delete entity without auth"),
    /**
     * 还原后 catalog表中存在相同任务id的任务项
     */
    CATALOG_EXIST_SAME_ID("Recycle_Bin_Error_08", "restore fail, exist same task id in catalog"),

    /**
     * 回收站容量设置无权限
     */
    CAPACITY_SETTING_NO_AUTH("Recycle_Bin_Error_09", "capacity set no auth"),
    /**
     * 数据开发目前容量超过了回收站容量
     */
    DATA_DEV_CAPACITY_EXCEED_LIMIT("Recycle_Bin_Error_10", "data dev capacity exceed limit"),

    /**
     * 数据API目前容量超过了回收站容量
     */
    DATA_SERVICE_API_CAPACITY_EXCEED_LIMIT("Recycle_Bin_Error_11", "data service api capacity exceed limit"),

    /**
     * 数据应用目前容量超过了回收站容量
     */
    DATA_SERVICE_APP_CAPACITY_EXCEED_LIMIT("Recycle_Bin_Error_12", "data service app capacity exceed limit"),

    /**
     * 流水线目前容量超过了回收站容量
     */
    PIPELINE_CAPACITY_EXCEED_LIMIT("Recycle_Bin_Error_13", "pipeline capacity exceed limit"),

    /**
     * 回收站设置容量太小了抛出的异常
     */
    CAPACITY_IS_TOO_SMALL("Recycle_Bin_Error_14", "The recycle bin capacity setting cannot be smaller than the actual capacity");


    /**
     * Each constant's code is different, so the value from getCode alone identifies which failure
     * occurred.
     */
    private final String code;
    /**
     * Text returned by getDescription; it is fixed per constant and takes no parameters, so it
     * cannot name the resource involved.
     */
    private final String description;

    /**
     * Enum constructors run once per constant when the enum is loaded, so both fields are set
     * before any getter can be called.
     */
    RecycleBinError(String code, String description) {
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
