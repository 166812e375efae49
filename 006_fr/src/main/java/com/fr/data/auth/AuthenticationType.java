/*
 * Which way a data connection proves its identity: username and password, or Kerberos.
 */
package com.fr.data.auth;

/**
 * 数据连接的认证方式
 */
public enum AuthenticationType {
    /**
     * 用户名密码
     */
    NORMAL,
    KERBEROS
}
