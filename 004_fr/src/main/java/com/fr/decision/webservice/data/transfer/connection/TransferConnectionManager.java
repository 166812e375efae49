/*
 * Contract for turning one kind of Connection into a string and back; each implementation names
 * the class it handles.
 */
package com.fr.decision.webservice.data.transfer.connection;

import com.fr.data.impl.Connection;

/**
 * 一种数据连接在迁移时的序列化
 */
public interface TransferConnectionManager<T extends Connection> {

    /**
     * @return 处理的连接类
     */
    Class<? extends Connection> getConnectionClass();

    String serialize(T connection);

    T deserialize(String connectionInfo);
}
