package com.fr.dp.etl.common.valuesubstitution;

/**
 * 值替换结果写入方式
 */
public enum ValueSubstitutionWriteType {
    /**
     * 覆盖
     */
    COVER,
    /**
     * 追加
     */
    APPEND,
}
