package com.fr.decision.fun;

import com.fr.data.impl.Connection;
import com.fr.data.impl.ConnectionBean;
import com.fr.json.JSONObject;

/**
 * 插件提供的数据连接类型
 */
public interface UniversalConnectionProvider<T extends Connection> {

    /**
     * @return 连接类型名
     */
    String nameForConnection();

    /**
     * @return 连接类
     */
    Class<T> classForConnection();

    /**
     * 由接口数据生成连接
     *
     * @param oldConnection 已保存的同名连接, 没有或类型不同时为null
     */
    T deserialize(T oldConnection, JSONObject data);

    /**
     * @return 连接的接口数据
     */
    JSONObject serialize(T connection);

    /**
     * 保存前对连接做调整(例如保留未修改的密码)
     */
    default void changeConfigBeforeSaved(ConnectionBean connectionBean) {
    }
}
