/*
 * Holds the one active ConnectionServiceProvider in a volatile static field. setInstance replaces
 * it, even with null, and getInstance throws IllegalStateException until a non-null service is
 * set.
 */
package com.fr.decision.webservice.v10.datasource.connection;

/**
 * 当前使用的数据连接管理服务, 由数据连接模块启动时设置
 */
public class ConnectionServiceRegistry {

    private static volatile ConnectionServiceProvider instance;

    private ConnectionServiceRegistry() {
    }

    public static void setInstance(ConnectionServiceProvider service) {
        instance = service;
    }

    /**
     * @throws IllegalStateException 还没有设置
     */
    public static ConnectionServiceProvider getInstance() {
        ConnectionServiceProvider current = instance;
        if (current == null) {
            throw new IllegalStateException("connection service is not registered");
        }
        return current;
    }
}
