/*
 * Keeps the data-encryption flag as a Boolean configuration entry. On the first getInstance call
 * the instance is obtained from ConfigContext and cached in a static field, and true is written
 * when the stored configuration lacks the key. The getter and the setter both go through that one
 * holder.
 */
package com.fr.dp.config;

import com.fr.config.ConfigContext;
import com.fr.config.DefaultConfiguration;
import com.fr.config.Identifier;
import com.fr.config.holder.Conf;
import com.fr.config.holder.factory.Holders;
import com.fr.config.utils.ConfigReadUtils;

/**
 * 数据加解密配置
 */
public class EncryptConfig extends DefaultConfiguration {

    public static EncryptConfig encryptConfig = null;

    @Identifier("encrypted")
    private Conf<Boolean> encrypted = Holders.simple(true);

    public static EncryptConfig getInstance() {
        if (encryptConfig == null) {
            encryptConfig = ConfigContext.getConfigInstance(EncryptConfig.class);
            Conf<Boolean> encrypted = encryptConfig.encrypted;
            // 配置中尚无该项时写入默认值
            if (!ConfigReadUtils.containsKey(encrypted.getNameSpace(), encrypted.getProperty())) {
                encrypted.set(true);
            }
        }
        return encryptConfig;
    }

    public Boolean isEncrypted() {
        return encrypted.get();
    }

    public void setEncrypted(boolean encrypted) {
        this.encrypted.set(encrypted);
    }
}
