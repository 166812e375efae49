/*
 * Singleton that keeps two maps keyed by the same user source value: the password encoding for
 * each source and an optional custom encoder class name. setEncryption and removeEncryption update
 * both maps together, so a source does not keep a custom name after its entry is reset or removed.
 * getInstance fetches the instance from ConfigContext on first use and caches it.
 */
package com.fr.decision.config;

import com.fr.config.ConfigContext;
import com.fr.config.DefaultConfiguration;
import com.fr.config.holder.factory.Holders;
import com.fr.config.holder.impl.MapConf;

import java.util.HashMap;
import java.util.Map;

/**
 * 各来源(手动添加、同步)用户的密码编码方式, 以来源的整数值为键
 */
public class OperationTypeEncryptionConfig extends DefaultConfiguration {

    /**
     * Filled by getInstance on first use.
     */
    private static volatile OperationTypeEncryptionConfig instance;

    /**
     * 来源 -> 密码编码方式
     */
    private MapConf<Map<Integer, Integer>> encryptions = Holders.map(new HashMap<Integer, Integer>(), Integer.class, Integer.class);

    /**
     * 来源 -> 自定义编码类名
     */
    private MapConf<Map<Integer, String>> customEncrypts = Holders.map(new HashMap<Integer, String>(), Integer.class, String.class);

    public static OperationTypeEncryptionConfig getInstance() {
        if (instance == null) {
            instance = ConfigContext.getConfigInstance(OperationTypeEncryptionConfig.class);
        }
        return instance;
    }

    private OperationTypeEncryptionConfig() {
    }

    /**
     * @return 该来源的编码方式, 未设置时为 null
     */
    public Integer getEncryption(int operationType) {
        // The int argument is boxed into the Integer key of the map.
        return encryptions.get(operationType);
    }

    public String getCustomEncrypt(int operationType) {
        return customEncrypts.get(operationType);
    }

    /**
     * Overwrites any earlier encoding for the source. A null customEncrypt deletes the stored
     * class name instead of storing null, so an old custom name does not remain.
     */
    public void setEncryption(int operationType, int encryption, String customEncrypt) {
        encryptions.put(operationType, encryption);
        if (customEncrypt == null) {
            customEncrypts.remove(operationType);
        } else {
            customEncrypts.put(operationType, customEncrypt);
        }
    }

    /**
     * Clears the source from both maps, so neither keeps an entry the other has lost.
     */
    public void removeEncryption(int operationType) {
        encryptions.remove(operationType);
        customEncrypts.remove(operationType);
    }
}
