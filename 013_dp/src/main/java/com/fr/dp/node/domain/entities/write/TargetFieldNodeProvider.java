/*
 * Exposes a write node's target connection name, table and table mode.
 */
package com.fr.dp.node.domain.entities.write;

import com.fr.dp.datasource.meta.DBTable;

/**
 * 写入节点获取字段后的处理类
 */
public interface TargetFieldNodeProvider {

    String getToConnectionName();

    DBTable getDBTable();

    int getToTableMode();

}
