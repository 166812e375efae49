/*
 * Holds the app-market account name, a cloud operations id, and the SMS switches and credentials,
 * as Conf holders with empty or false defaults. The shared instance comes from ConfigContext under
 * double-checked locking. The SMS app secret is encrypted with StorageEncryptors before it is
 * stored and decrypted when read, while empty values pass through unchanged. isSMSTokenAvailable
 * checks the stored form without decrypting it.
 */
package com.fr.config;

import com.fr.config.holder.Conf;
import com.fr.config.holder.factory.Holders;
import com.fr.security.encryption.storage.StorageEncryptors;
import com.fr.stable.StringUtils;

/**
 * 应用市场账号和短信服务的配置
 */
public class MarketConfig extends DefaultConfiguration {

    /**
     * volatile is what lets the double-checked locking in getInstance publish a fully built
     * instance to other threads.
     */
    private static volatile MarketConfig instance;

    @Identifier("bbsUsername")
    private Conf<String> bbsUsername = Holders.simple("");

    @Identifier("cloudOperationMaintenanceId")
    private Conf<String> cloudOperationMaintenanceId = Holders.simple("");

    @Identifier("smsOpen")
    private Conf<Boolean> smsOpen = Holders.simple(false);

    @Identifier("smsAppEnable")
    private Conf<Boolean> smsAppEnable = Holders.simple(false);

    @Identifier("smsAppKey")
    private Conf<String> smsAppKey = Holders.simple("");

    /**
     * Holds the encrypted form; read it only through getSmsAppSecret.
     */
    @Identifier("smsAppSecret")
    private Conf<String> smsAppSecret = Holders.simple("");

    public static MarketConfig getInstance() {
        if (instance == null) {
            synchronized (MarketConfig.class) {
                if (instance == null) {
                    instance = ConfigContext.getConfigInstance(MarketConfig.class);
                }
            }
        }
        return instance;
    }

    public String getBbsUsername() {
        return bbsUsername.get();
    }

    public void setBbsUsername(String username) {
        this.bbsUsername.set(username);
    }

    /**
     * @return 市场账号信息
     */
    public BBSAttr getBBSAttr() {
        // Returns a new snapshot on each call, so later changes to the username do not reach an
        // existing BBSAttr.
        return new BBSAttr(getBbsUsername());
    }

    public String getCloudOperationMaintenanceId() {
        return cloudOperationMaintenanceId.get();
    }

    public void setCloudOperationMaintenanceId(String id) {
        this.cloudOperationMaintenanceId.set(id);
    }

    public boolean isSMSOpen() {
        return smsOpen.get();
    }

    public void setSMSOpen(boolean open) {
        this.smsOpen.set(open);
    }

    public boolean isSMSAppEnable() {
        return smsAppEnable.get();
    }

    public void setSMSAppEnable(boolean enable) {
        this.smsAppEnable.set(enable);
    }

    public String getSmsAppKey() {
        return smsAppKey.get();
    }

    public void setSmsAppKey(String appKey) {
        this.smsAppKey.set(appKey);
    }

    /**
     * @return 解密后的短信应用密钥
     */
    public String getSmsAppSecret() {
        String stored = smsAppSecret.get();
        // A null or empty stored value is returned as it is, without decryption, so the empty
        // default reads back empty.
        return StringUtils.isEmpty(stored) ? stored : StorageEncryptors.getInstance().decrypt(stored);
    }

    public void setSmsAppSecret(String secret) {
        // Mirrors the getter: null or empty is stored unchanged and anything else is encrypted, so
        // calling it with an empty string clears the secret.
        this.smsAppSecret.set(StringUtils.isEmpty(secret) ? secret : StorageEncryptors.getInstance().encrypt(secret));
    }

    /**
     * @return 是否配置了短信应用的 key 和密钥
     */
    public boolean isSMSTokenAvailable() {
        // Tests the stored secret directly, which avoids a decryption just to check presence. Any
        // non-empty encrypted value counts as available.
        return StringUtils.isNotEmpty(getSmsAppKey()) && StringUtils.isNotEmpty(smsAppSecret.get());
    }

    /**
     * 市场账号信息
     */
    public static class BBSAttr {

        private final String bbsUsername;

        public BBSAttr(String bbsUsername) {
            this.bbsUsername = bbsUsername;
        }

        public String getBbsUsername() {
            return bbsUsername;
        }
    }
}
