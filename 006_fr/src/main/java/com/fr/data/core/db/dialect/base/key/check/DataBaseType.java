/*
 * Two-way split of databases: Oracle, and every other kind grouped together.
 */
package com.fr.data.core.db.dialect.base.key.check;

/**
 * 数据库大类
 */
public enum DataBaseType {
    ORACLE,
    OTHERS
}
