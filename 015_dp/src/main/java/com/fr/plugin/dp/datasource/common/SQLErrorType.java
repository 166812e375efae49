/*
 * Categories of SQL failures when loading into a target table. toDirtyDataErrorType converts each
 * one to the platform DirtyDataErrorType that has the same name.
 */
package com.fr.plugin.dp.datasource.common;

import com.fr.dp.datasource.dirty.DirtyDataErrorType;

/**
 * @Description SQL错误类型
 */
public enum SQLErrorType {
    /**
     * 主键或者唯一键
     */
    UNIQUE_VIOLATION, // For primary or unique keyword

    /**
     * 类型不兼容
     */
    COLUMN_TYPE_NOT_MATCH, // column type not match

    /**
     * 端表字段长度与提供的数据精度不匹配
     */
    DATA_TOO_LONG, // Data was truncated

    /**
     * 目标表中加载字段不存在
     */
    TARGET_COLUMN_NOT_EXIST,

    /**
     * 端表字段不能为空
     */
    TARGET_COLUMN_NOT_NULL,

    /**
     * 表不存在
     */
    TARGET_TABLE_NOT_EXIST,

    /**
     * 其他异常
     */
    OTHER, // Other kind of SQL exceptions
    ;

    /**
     * Each named constant maps one to one onto the same-named DirtyDataErrorType. OTHER reaches
     * the default branch and yields DirtyDataErrorType.OTHER. Any constant added here without its
     * own case would also be reported as OTHER.
     */
    public DirtyDataErrorType toDirtyDataErrorType(){
        switch (this){
            case UNIQUE_VIOLATION:
                return DirtyDataErrorType.UNIQUE_VIOLATION;
            case COLUMN_TYPE_NOT_MATCH:
                return DirtyDataErrorType.COLUMN_TYPE_NOT_MATCH;
            case DATA_TOO_LONG:
                return DirtyDataErrorType.DATA_TOO_LONG;
            case TARGET_COLUMN_NOT_EXIST:
                return DirtyDataErrorType.TARGET_COLUMN_NOT_EXIST;
            case TARGET_COLUMN_NOT_NULL:
                return DirtyDataErrorType.TARGET_COLUMN_NOT_NULL;
            case TARGET_TABLE_NOT_EXIST:
                return DirtyDataErrorType.TARGET_TABLE_NOT_EXIST;
            default:
                return DirtyDataErrorType.OTHER;
        }
    }
}
