package com.fr.security.encryption.provider;

import com.fr.security.encryption.mode.EncryptionMode;

/**
 * 提供存储用的非对称密钥
 */
public interface SecurityKeysProvider {

    /**
     * @return 加密用的公钥，该方式没有密钥时为null
     */
    String getEncodeKey(EncryptionMode mode);

    /**
     * @return 解密用的私钥，该方式没有密钥时为null
     */
    String getDecodeKey(EncryptionMode mode);
}
