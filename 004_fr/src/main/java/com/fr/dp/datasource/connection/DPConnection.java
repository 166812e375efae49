/*
 * Common contract for relational and non-relational connections: the backing datasource, the
 * default database and schema pair, the list of schemas, and a summary of the connection's
 * capabilities.
 */
package com.fr.dp.datasource.connection;

import com.fr.dp.datasource.ds.DPDatasource;
import com.fr.dp.datasource.meta.DBSchema;
import com.fr.dp.domain.valueobject.ConnectionInfo;

import java.util.List;

public interface DPConnection {

    /**
     * 拿到数据源信息
     *
     * @return 数据源
     */
    DPDatasource getDatasource();

    /**
     * db与db对应的schema
     *
     * @return
     */
    DBSchema getDatabaseSchema();

    /**
     * 连接下的schema
     *
     * @return
     */
    List<String> getSchemas();

    /**
     * @return 包含部分连接和数据库属性
     */
    ConnectionInfo getConnectionInfo();
}
