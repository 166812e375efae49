/*
 * Contract for one family of data connections. An implementation names the type strings and
 * Connection classes it accepts, converts between ConnectionInfoBean and Connection, tests a
 * connection and lists its schemas, and adds, updates or deletes saved connections.
 * ConnectionProcessorFactory picks an implementation by type string or by connection class and
 * then calls these methods.
 */
package com.fr.decision.webservice.v10.datasource.connection.processor;

import com.fr.data.impl.Connection;
import com.fr.data.impl.ConnectionBean;
import com.fr.decision.webservice.bean.datasource.ConnectionInfoBean;

import java.util.List;

/**
 * 一类数据连接的处理: 接口数据与连接对象之间的转换、测试和保存
 */
public interface ConnectionTypeProcessor {

    /**
     * @return 处理器类型
     */
    String processorType();

    /**
     * @return 能处理的连接类型名(接口数据中的 connectionType)
     */
    List<String> acceptConnectionTypes();

    /**
     * @return 能处理的连接类
     */
    List<Class<? extends Connection>> acceptConnections();

    Connection convertToConnection(ConnectionInfoBean bean) throws Exception;

    ConnectionInfoBean convertToData(Connection connection) throws Exception;

    void testConnection(Connection connection) throws Exception;

    String[] getSchema(Connection connection) throws Exception;

    boolean addConnection(ConnectionInfoBean bean) throws Exception;

    /**
     * oldName is passed separately from the name the bean itself carries.
     */
    boolean updateConnection(String oldName, ConnectionInfoBean bean) throws Exception;

    boolean deleteConnection(String connectionName);

    String getConnectionType(Connection connection);

    /**
     * 保存前对连接做调整(例如保留未修改的密码)
     */
    void changeConfigBeforeSaved(ConnectionBean connectionBean);
}
