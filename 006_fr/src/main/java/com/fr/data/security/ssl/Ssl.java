/*
 * Contract for an SSL setting: whether it is on and which SslType it is.
 */
package com.fr.data.security.ssl;

/**
 * 以SSL连接数据库的设置
 */
public interface Ssl {

    boolean isUsingSsl();

    SslType getSslType();
}
