/*
 * Holds the license registration settings in the "license" configuration namespace: which
 * LicenseType is in use, stored as its int code, plus a server address, an app key and an app
 * secret key. The single instance is looked up from ConfigContext on first use and then cached in
 * a static field. The secret key is encrypted with StorageEncryptors when set and decrypted when
 * read, while the Raw accessors read and write the stored form unchanged. invalidateAll drops the
 * cached value of all five holders.
 */
package com.fr.base.regist;

import com.fr.config.ConfigContext;
import com.fr.config.Configuration;
import com.fr.config.holder.Conf;
import com.fr.config.holder.factory.Holders;
import com.fr.security.encryption.storage.StorageEncryptors;

public class LicenseConfigManager extends Configuration {
    /**
     * Cached after the first getInstance call.
     */
    private static LicenseConfigManager instance = null;

    private Conf<Integer> type;

    private Conf<String> serverAddress;
    private Conf<String> appKey;
    private Conf<String> appSecretKey;
    private Conf<Boolean> appSecretKeyEncrypted;

    {
        // Defaults to File's code 0 until a type is saved.
        type = Holders.simple("type", LicenseType.File.toInt(), getNameSpace());
        serverAddress = Holders.simple("serverAddress", "", getNameSpace());
        appKey = Holders.simple("appKey", "", getNameSpace());
        appSecretKey = Holders.simple("appSecretKey", "", getNameSpace());
        // Unlike the other holders, this one is built from a value alone, with no name or
        // namespace.
        appSecretKeyEncrypted = Holders.simple(false);
    }

    public static LicenseConfigManager getInstance() {
        if (instance == null) {
            instance = ConfigContext.getConfigInstance(LicenseConfigManager.class);
        }
        return instance;
    }

    @Override
    public String getNameSpace() {
        return "license";
    }

    public boolean isUseFile() {
        // The stored Integer is unboxed and compared with the enum's code, so each isUse method
        // matches one code; an unknown stored code such as 9 makes all five false.
        return type.get() == LicenseType.File.toInt();
    }

    public boolean isUseDongle() {
        return type.get() == LicenseType.Dongle.toInt();
    }

    public boolean isUsePrivateServer() {
        return type.get() == LicenseType.PrivateServer.toInt();
    }

    public boolean isUsePublicServer() {
        return type.get() == LicenseType.PublicServer.toInt();
    }

    public boolean isUseLocalContainer() {
        return type.get() == LicenseType.LocalContainer.toInt();
    }

    public String getServerAddress() {
        return serverAddress.get();
    }

    public void setServerAddress(String serverAddress) {
        this.serverAddress.set(serverAddress);
    }

    public String getAppKey() {
        return appKey.get();
    }

    public void setAppKey(String appKey) {
        this.appKey.set(appKey);
    }

    public String getAppSecretKey() {
        return StorageEncryptors.getInstance().decrypt(appSecretKey.get());
    }

    public void setAppSecretKey(String appSecretKey) {
        // Stores only the encrypted form; getAppSecretKey reverses it on read.
        this.appSecretKey.set(StorageEncryptors.getInstance().encrypt(appSecretKey));
    }

    public String getAppSecretKeyRaw() {
        return this.appSecretKey.get();
    }

    public void setAppSecretKeyRaw(String appSecretKey) {
        this.appSecretKey.set(appSecretKey);
    }

    public LicenseType getType() {
        // Unknown codes fall back to File through LicenseType.parse, so getType can report File
        // even while isUseFile is false.
        return LicenseType.parse(type.get());
    }

    public void setType(LicenseType type) {
        // A null type is saved as File, code 0.
        if (type == null) {
            type = LicenseType.File;
        }
        this.type.set(type.toInt());
    }

    public Boolean isAppSecretKeyEncrypted(){
        return appSecretKeyEncrypted.get();
    }

    /**
     * Only records the flag; the secret key accessors above do not consult it.
     */
    public void setAppSecretKeyEncrypted(boolean encrypted){
        this.appSecretKeyEncrypted.set(encrypted);
    }

    public void invalidateAll() {
        // Locks on this instance, so the five invalidations run as one block against other code
        // that synchronizes on it.
        synchronized (this) {
            type.invalidateCache();
            serverAddress.invalidateCache();
            appKey.invalidateCache();
            appSecretKey.invalidateCache();
            appSecretKeyEncrypted.invalidateCache();
        }
    }
}
