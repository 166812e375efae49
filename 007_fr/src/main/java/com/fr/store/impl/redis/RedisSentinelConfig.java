/*
 * Holds the sentinel-mode redis settings as persisted configuration entries: the sentinel node
 * list, the master name, a host and port, credentials, database and pool size. Each accessor reads
 * or writes its own Conf holder. The password is encrypted on write and decrypted on read, and
 * getNodes and setNodes copy the list. The single instance is loaded lazily from ConfigContext
 * under double-checked locking.
 */
package com.fr.store.impl.redis;

import com.fr.config.ConfigContext;
import com.fr.config.DefaultConfiguration;
import com.fr.config.Identifier;
import com.fr.config.holder.Conf;
import com.fr.config.holder.factory.Holders;
import com.fr.config.holder.impl.ColConf;
import com.fr.security.encryption.storage.StorageEncryptors;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * 哨兵模式 redis 状态服务器配置: 哨兵节点, 主节点名和当前主节点
 */
public class RedisSentinelConfig extends DefaultConfiguration {

    /**
     * Volatile so the double-checked lock in getInstance publishes a fully built instance.
     */
    private static volatile RedisSentinelConfig instance;

    @Identifier("nodes")
    private ColConf<Collection<HostAndPort>> nodes = Holders.collection(new ArrayList<HostAndPort>(), HostAndPort.class);

    /**
     * 主节点名
     */
    @Identifier("name")
    private Conf<String> name = Holders.simple("");

    @Identifier("host")
    private Conf<String> host = Holders.simple("");

    /**
     * The default is 0, unlike the standalone config's 6379, so a port that was never set reads as
     * 0.
     */
    @Identifier("port")
    private Conf<Integer> port = Holders.simple(0);

    @Identifier("username")
    private Conf<String> username = Holders.simple("");

    @Identifier("password")
    private Conf<String> password = Holders.simple("");

    @Identifier("database")
    private Conf<Integer> database = Holders.simple(0);

    @Identifier("maxConnection")
    private Conf<Integer> maxConnection = Holders.simple(100);

    public static RedisSentinelConfig getInstance() {
        if (instance == null) {
            synchronized (RedisSentinelConfig.class) {
                if (instance == null) {
                    instance = ConfigContext.getConfigInstance(RedisSentinelConfig.class);
                }
            }
        }
        return instance;
    }

    public List<HostAndPort> getNodes() {
        // Returns a new list on each call; its entries are the held HostAndPort objects, not
        // copies.
        return new ArrayList<>(nodes.get());
    }

    public void setNodes(List<HostAndPort> nodes) {
        // Copies the caller's list before storing, so later changes to that list do not reach the
        // holder.
        this.nodes.set(new ArrayList<>(nodes));
    }

    public String getName() {
        return name.get();
    }

    public void setName(String name) {
        this.name.set(name);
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
        // Decrypts the ciphertext stored by setPassword.
        return StorageEncryptors.getInstance().decrypt(password.get());
    }

    public void setPassword(String password) {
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
}
