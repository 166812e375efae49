package com.fr.dp.datasource.ds;

/**
 * 表类型
 */
public interface TableType {
}
