/*
 * Statement templates a SQL generator can produce, used as the key to look up a generator.
 */
package com.fr.dp.datacenter.dbtool.domain.valueobject;

/**
 * @description 模板SQL生成器类型
 */
public enum SQLGenerateType {
    SELECT,
    INSERT,
    INSERT_ON_CONFLICT,
    UPDATE,
    UPDATE_FROM,
    DELETE,
    DELETE_USING,
    MERGE,
    DDL
}
