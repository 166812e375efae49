/*
 * Lists how a data connection is obtained: JDBC, JNDI, or OTHER for any other kind.
 */
package com.fr.cbb.dialect.connection;

/**
 * 数据连接的类型
 */
public enum ConnectionType {
    JDBC,
    JNDI,
    OTHER
}
