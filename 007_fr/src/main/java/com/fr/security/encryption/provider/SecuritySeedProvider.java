package com.fr.security.encryption.provider;

/**
 * 提供存储加密使用的种子
 */
public interface SecuritySeedProvider {

    /**
     * @return 种子
     */
    byte[] getSeed();

    /**
     * 丢弃已加载的种子, 下次重新加载
     */
    void resetSeed();
}
