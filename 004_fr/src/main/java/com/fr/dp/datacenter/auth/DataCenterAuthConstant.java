/*
 * Holds the id and text key of the database management entry authority.
 */
package com.fr.dp.datacenter.auth;

/**
 * 权限常量
 **/
public interface DataCenterAuthConstant {
    // 数据中心的数据库管理模块入口权限
    String DATACENTER_DB_MANAGE_ID = "DATACENTER_DB_MANAGEMENT";

    String DATACENTER_DB_MANAGE_TEXT = "FDL_DataCenter_DBM_Authority";
}
