/*
 * Mutable settings for one standalone Redis server: address, database index, password, connection
 * cap and timeouts.
 */
package com.fr.mq.impl.redis.config;

/**
 * 单机Redis的连接配置
 */
public class RedisConfig {

    /**
     * Defaults point at localhost on Redis's standard port 6379 and database 0.
     */
    private String host = "localhost";
    private int port = 6379;
    private int database = 0;

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public int getDatabase() {
        return database;
    }

    /**
     * No range check; the index is stored as given.
     */
    public void setDatabase(int database) {
        this.database = database;
    }

    private String password;
    /**
     * Same pool and timeout defaults as the cluster settings: 50 connections, connect 15000,
     * socket 10000; the password stays null until set.
     */
    private int maxConnection = 50;
    private int connectionTimeout = 15000;
    private int soTimeout = 10000;

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public int getMaxConnection() {
        return maxConnection;
    }

    public void setMaxConnection(int maxConnection) {
        this.maxConnection = maxConnection;
    }

    public int getConnectionTimeout() {
        return connectionTimeout;
    }

    public void setConnectionTimeout(int connectionTimeout) {
        this.connectionTimeout = connectionTimeout;
    }

    public int getSoTimeout() {
        return soTimeout;
    }

    public void setSoTimeout(int soTimeout) {
        this.soTimeout = soTimeout;
    }
}
