package com.fr.decision.webservice.bean.user;

/**
 * 导入(同步)用户时对已有用户的处理
 */
public enum UserImportOperation {

    /**
     * 保留已有用户, 增量导入
     */
    RETAIN,

    /**
     * 清除已有用户后导入
     */
    CLEAR
}
