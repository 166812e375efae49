/*
 * Holds the standalone redis settings as persisted configuration entries with defaults: port 6379,
 * database 0, 100 connections, 10000 for both timeouts, a table name prefix and a sweep interval
 * of 60 * 1000. Each getter and setter reads or writes its own Conf holder. The password passes
 * through the storage encryptor on write and back through it on read. One lazily created instance
 * comes from ConfigContext through getInstance.
 */
package com.fr.store.impl.redis;

import com.fr.config.ConfigContext;
import com.fr.config.DefaultConfiguration;
import com.fr.config.Identifier;
import com.fr.config.holder.Conf;
import com.fr.config.holder.factory.Holders;
import com.fr.security.encryption.storage.StorageEncryptors;

/**
 * 单机 redis 状态服务器配置, 表前缀和过期清理间隔也被哨兵和集群模式共用
 */
public class RedisConfig extends DefaultConfiguration {

    /**
     * Volatile for the double-checked locking in getInstance.
     */
    private static volatile RedisConfig instance;

    @Identifier("host")
    private Conf<String> host = Holders.simple("");

    @Identifier("port")
    private Conf<Integer> port = Holders.simple(6379);

    @Identifier("username")
    private Conf<String> username = Holders.simple("");

    @Identifier("password")
    private Conf<String> password = Holders.simple("");

    @Identifier("database")
    private Conf<Integer> database = Holders.simple(0);

    @Identifier("maxConnection")
    private Conf<Integer> maxConnection = Holders.simple(100);

    @Identifier("connectionTimeout")
    private Conf<Integer> connectionTimeout = Holders.simple(10000);

    @Identifier("soTimeout")
    private Conf<Integer> soTimeout = Holders.simple(10000);

    @Identifier("tableNamePrefix")
    private Conf<String> tableNamePrefix = Holders.simple("__fr_state__");

    /**
     * 清理过期状态的间隔(毫秒)
     */
    @Identifier("expireStateRemoveInterval")
    private Conf<Integer> expireStateRemoveInterval = Holders.simple(60 * 1000);

    /**
     * Checks twice, outside and inside the class lock, so only the first callers pay for
     * synchronization and this method asks ConfigContext only once.
     */
    public static RedisConfig getInstance() {
        if (instance == null) {
            synchronized (RedisConfig.class) {
                if (instance == null) {
                    instance = ConfigContext.getConfigInstance(RedisConfig.class);
                }
            }
        }
        return instance;
    }

    public String getHost() {
        return host.get();
    }

    public void setHost(String host) {
        this.host.set(host);
    }

    public int getPort() {
        return port.get();
    }

    public void setPort(int port) {
        this.port.set(port);
    }

    public String getUsername() {
        return username.get();
    }

    public void setUsername(String username) {
        this.username.set(username);
    }

    public String getPassword() {
        // The holder keeps only the encrypted form and each read decrypts it, so the two password
        // accessors must stay paired.
        return StorageEncryptors.getInstance().decrypt(password.get());
    }

    public void setPassword(String password) {
        // Encrypts before storing, so the persisted entry holds ciphertext that getPassword can
        // reverse.
        this.password.set(StorageEncryptors.getInstance().encrypt(password));
    }

    public int getDatabase() {
        return database.get();
    }

    public void setDatabase(int database) {
        this.database.set(database);
    }

    public int getMaxConnection() {
        return maxConnection.get();
    }

    public void setMaxConnection(int maxConnection) {
        this.maxConnection.set(maxConnection);
    }

    /**
     * The timeouts get no range check, and any int is stored as given.
     */
    public int getConnectionTimeout() {
        return connectionTimeout.get();
    }

    public void setConnectionTimeout(int connectionTimeout) {
        this.connectionTimeout.set(connectionTimeout);
    }

    public int getSoTimeout() {
        return soTimeout.get();
    }

    public void setSoTimeout(int soTimeout) {
        this.soTimeout.set(soTimeout);
    }

    public String getTableNamePrefix() {
        return tableNamePrefix.get();
    }

    public void setTableNamePrefix(String tableNamePrefix) {
        this.tableNamePrefix.set(tableNamePrefix);
    }

    public int getExpireStateRemoveInterval() {
        // Unboxes the held Integer; the default of 60 * 1000 is in milliseconds according to the
        // field comment.
        return expireStateRemoveInterval.get();
    }

    public void setExpireStateRemoveInterval(int expireStateRemoveInterval) {
        this.expireStateRemoveInterval.set(expireStateRemoveInterval);
    }
}
