package com.fr.security.encryption.storage.keys;

import com.fr.log.FineLoggerFactory;

import java.security.SecureRandom;

/**
 * 存储加密的种子: 从种子文件加载, 文件不存在时生成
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
        byte[] current = seed;
        if (current == null) {
            try {
                current = SecurityKeyFiles.loadOrCreate(SEED_FILE, () -> {
                    byte[] bytes = new byte[SEED_LENGTH];
                    new SecureRandom().nextBytes(bytes);
                    return bytes;
                });
                seed = current;
            } catch (Exception e) {
                FineLoggerFactory.getLogger().error("Failed to load security seed: " + e.getMessage(), e);
                return null;
            }
        }
        return current.clone();
    }

    public void reset() {
        seed = null;
    }
}
