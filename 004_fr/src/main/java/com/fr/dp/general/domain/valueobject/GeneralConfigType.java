/*
 * Lists the kinds of general configuration that GeneralConfigEntity records under its type
 * attribute.
 */
package com.fr.dp.general.domain.valueobject;

public enum GeneralConfigType {
    /**
     * AUTO_CREATE_TABLE_CASE：表名自动创建时的大小写
     * AUTO_CREATE_TABLE_MAPPING：自动建表时的映射关系
     */
    AUTO_CREATE_TABLE_CASE,
    AUTO_CREATE_TABLE_MAPPING
}
