/*
 * Supplies the storage-encryption seed through a process-wide singleton. loadSeedFile reads a
 * 32-byte seed from the seed key file and creates a random one the first time. Once a database
 * context exists, it hands that seed to SecurityConfig.initFileSeeds, adopts whatever seed the
 * configuration then holds, and caches only that result. Until then nothing is cached, so each
 * call rereads the file. reset clears the cache, so the next call repeats the whole load.
 */
package com.fr.security.encryption.storage.keys;

import com.fr.config.BaseDBEnv;
import com.fr.log.FineLoggerFactory;
import com.fr.security.SecurityConfig;

import java.security.SecureRandom;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;

/**
 * 存储加密的种子: 从种子文件加载, 文件不存在时生成; 平台数据库启动后以平台配置中保存的种子为准
 * (没有时保存本安装的), 集群各节点和每次重启使用同一个
 */
public class LoadSeedSecurityKey {

    private static final String SEED_FILE = "seed";
    private static final int SEED_LENGTH = 32;

    private static final LoadSeedSecurityKey INSTANCE = new LoadSeedSecurityKey();

    private volatile byte[] seed;

    public static LoadSeedSecurityKey getInstance() {
        return INSTANCE;
    }

    /**
     * 加载种子
     */
    public void init() {
        loadSeedFile();
    }

    /**
     * @return 种子, 加载失败时为null
     */
    public byte[] loadSeedFile() {
        // The volatile field is read once into a local, so a concurrent reset cannot null it
        // between the check and the clone.
        byte[] current = seed;
        if (current == null) {
            try {
                current = SecurityKeyFiles.loadOrCreate(SEED_FILE, () -> {
                    byte[] bytes = new byte[SEED_LENGTH];
                    new SecureRandom().nextBytes(bytes);
                    return bytes;
                });
                if (BaseDBEnv.getDBContext() != null) {
                    SecurityConfig config = SecurityConfig.getInstance();
                    config.initFileSeeds(new HashMap<String, String>(Collections.singletonMap(SEED_FILE, Base64.getEncoder().encodeToString(current))));
                    current = Base64.getDecoder().decode(config.getFileSeeds().get(SEED_FILE));
                    seed = current;
                }
            } catch (Exception e) {
                FineLoggerFactory.getLogger().error("Failed to load security seed: " + e.getMessage(), e);
                return null;
            }
        }
        // Returns a copy so callers cannot change the cached seed.
        return current.clone();
    }

    public void reset() {
        seed = null;
    }
}
