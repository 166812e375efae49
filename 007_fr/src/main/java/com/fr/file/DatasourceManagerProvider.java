package com.fr.file;

import com.fr.base.TableData;
import com.fr.data.impl.Connection;

/**
 * 数据连接和服务器数据集的查找
 */
public interface DatasourceManagerProvider {

    Connection getConnection(String name);

    <T extends Connection> T getConnection(String connectionName, Class<? extends Connection> clazz);

    /**
     * A copy of the server table data with this name, or null.
     */
    TableData getTableData(String name);
}
