/*
 * Non-relational connection contract that adds a typed client factory and narrows the datasource
 * to NRdbmsDatasource.
 */
package com.fr.dp.datasource.connection;

import com.fr.dp.datasource.client.DPClient;
import com.fr.dp.datasource.ds.NRdbmsDatasource;

/**
 * 非关系型数据库操作接口
 */
public interface DPNRdbmsConnection<C extends DPClient> extends DPConnection {

    /**
     * 创建数据库客户端
     */
    C getDPClient();

    @Override
    NRdbmsDatasource getDatasource();
}
