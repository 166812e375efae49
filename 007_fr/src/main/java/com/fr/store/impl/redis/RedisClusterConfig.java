/*
 * Holds the cluster-mode redis settings as persisted configuration entries: the node list,
 * username, password and pool size, each kept in a Conf holder keyed by its Identifier. One
 * instance is obtained lazily from ConfigContext. Every read and write goes through the holders,
 * and the password is stored encrypted and returned decrypted.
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
 * 集群模式 redis 状态服务器配置
 */
public class RedisClusterConfig extends DefaultConfiguration {

    /**
     * Volatile so the double-checked lock in getInstance publishes a fully built instance to other
     * threads.
     */
    private static volatile RedisClusterConfig instance;

    @Identifier("nodes")
    private ColConf<Collection<HostAndPort>> nodes = Holders.collection(new ArrayList<HostAndPort>(), HostAndPort.class);

    @Identifier("username")
    private Conf<String> username = Holders.simple("");

    @Identifier("password")
    private Conf<String> password = Holders.simple("");

    @Identifier("maxConnection")
    private Conf<Integer> maxConnection = Holders.simple(100);

    public static RedisClusterConfig getInstance() {
        if (instance == null) {
            synchronized (RedisClusterConfig.class) {
                if (instance == null) {
                    instance = ConfigContext.getConfigInstance(RedisClusterConfig.class);
                }
            }
        }
        return instance;
    }

    public List<HostAndPort> getNodes() {
        // Returns a new list, so adding or removing entries does not touch the held collection,
        // though the HostAndPort objects are shared; call setNodes to save changes.
        return new ArrayList<>(nodes.get());
    }

    public void setNodes(List<HostAndPort> nodes) {
        this.nodes.set(new ArrayList<>(nodes));
    }

    public String getUsername() {
        return username.get();
    }

    public void setUsername(String username) {
        this.username.set(username);
    }

    public String getPassword() {
        // The holder keeps the ciphertext written by setPassword, and each read decrypts it.
        return StorageEncryptors.getInstance().decrypt(password.get());
    }

    public void setPassword(String password) {
        this.password.set(StorageEncryptors.getInstance().encrypt(password));
    }

    public int getMaxConnection() {
        return maxConnection.get();
    }

    public void setMaxConnection(int maxConnection) {
        this.maxConnection.set(maxConnection);
    }
}
