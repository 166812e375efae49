/*
 * Holds the security settings as Conf holders stored under their @Identifier names: RSA, SM2 and
 * SHA-256 key strings, two token keys, a front-end seed, an SM4 key, per-file seeds, limits for
 * accepted key files (suffix whitelist, header blacklist, maximum size) and several boolean
 * switches. The RSA, SM2 and SHA-256 defaults are read from key singletons when an instance is
 * built. frontSeed and sm4Key start empty until initFrontSeed and initSM4Key fill them with
 * generated keys. Every write made by the init methods runs inside Configurations.update through a
 * WorkerAdaptor bound to this class, and clone gives the copy its own clone of each holder.
 */
package com.fr.security;

import com.fr.config.ConfigContext;
import com.fr.config.DefaultConfiguration;
import com.fr.config.Identifier;
import com.fr.config.holder.Conf;
import com.fr.config.holder.factory.Holders;
import com.fr.config.holder.impl.ColConf;
import com.fr.config.holder.impl.MapConf;
import com.fr.config.utils.ConfigReadUtils;
import com.fr.security.encryption.common.DefaultKeys;
import com.fr.security.encryption.smx.AESUtil;
import com.fr.security.encryption.smx.SM4Util;
import com.fr.security.encryption.storage.keys.impl.RSAStorageSecurityKeys;
import com.fr.security.encryption.storage.keys.impl.SM2StorageSecurityKeys;
import com.fr.stable.ArrayUtils;
import com.fr.stable.StringUtils;
import com.fr.third.org.apache.commons.collections4.MapUtils;
import com.fr.third.org.bouncycastle.pqc.math.linearalgebra.ByteUtils;
import com.fr.transaction.Configurations;
import com.fr.transaction.WorkerAdaptor;

import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SecurityConfig extends DefaultConfiguration {
    private static volatile SecurityConfig config = null;

    /**
     * The default is the RSA storage key singleton's decode key, fetched when this object is
     * constructed; publicKey below takes that singleton's encode key, and initGeneratedKeys writes
     * both back together.
     */
    @Identifier("privateKey")
    private Conf<String> privateKey = Holders.simple(RSAStorageSecurityKeys.getInstance().getDecodeKey());

    @Identifier("publicKey")
    private Conf<String> publicKey = Holders.simple(RSAStorageSecurityKeys.getInstance().getEncodeKey());

    /**
     * Defaults to the encode key of the SM2 storage key singleton, read at construction.
     */
    @Identifier("sm2Key")
    private Conf<String> sm2Key = Holders.simple(SM2StorageSecurityKeys.getInstance().getEncodeKey());

    /**
     * Defaults to the DefaultKeys entry named sha256_pri; initGeneratedKeys doesn't write it,
     * unlike the RSA pair and the token key.
     */
    @Identifier("privateSHA256Key")
    private Conf<String> privateSHA256Key = Holders.simple(DefaultKeys.getInstance().getKey("sha256_pri"));

    /**
     * This defaults to null, unlike frontSeed and sm4Key, so getPrivateSHA256TokenKey returns null
     * until a value is set (initGeneratedKeys keeps a generated one). The same holds for
     * publicLinkTokenKey below.
     */
    @Identifier("privateSHA256TokenKey")
    private Conf<String> privateSHA256TokenKey = Holders.simple(null);

    @Identifier("publicLinkTokenKey")
    private Conf<String> publicLinkTokenKey = Holders.simple(null);

    /**
     * Starts empty; initFrontSeed replaces it with AESUtil.generateKey() only while it is still
     * empty, and getFrontSeedBytes decodes it as hex.
     */
    @Identifier("frontSeed")
    private Conf<String> frontSeed = Holders.simple("");

    /**
     * Starts empty; initSM4Key fills it from SM4Util.generateKey() only while it is still empty,
     * so that method never regenerates a stored key.
     */
    @Identifier("sm4Key")
    private Conf<String> sm4Key = Holders.simple("");

    /**
     * Accepted key file suffixes, pem, key and crt by default, written without a leading dot.
     */
    @Identifier("secretKeySuffixWhiteList")
    private ColConf<Collection<String>> secretKeySuffixWhiteList = Holders.collection(ArrayUtils.toList("pem", "key", "crt"), String.class);

    /**
     * Five hex strings by default, written in uppercase; getSecretKeyHeaderBlackList exposes them
     * as a List.
     */
    @Identifier("secretKeyHeaderBlackList")
    private ColConf<Collection<String>> secretKeyHeaderBlackList = Holders.collection(ArrayUtils.toList("FFD8FF", "89504E47", "504B0304", "424D", "52617221"), String.class);

    /**
     * Default is 1024 * 1024 * 10 = 10,485,760, held as an Integer and unboxed by
     * getMaxSecretKeySize.
     */
    @Identifier("maxSecretKeySize")
    private Conf<Integer> maxSecretKeySize = Holders.simple(1024 * 1024 * 10);

    /**
     * Starts as an empty HashMap; initFileSeeds stores the caller's map only while this one is
     * null or empty.
     */
    @Identifier("fileSeeds")
    private MapConf<Map<String, String>> fileSeeds = Holders.map(new HashMap<String, String>(), String.class, String.class);

    /**
     * Default 64, which differs from getDefaultSeedLength: that method returns
     * SecurityConstant.SEED_LENGTH (16) and doesn't read this holder.
     */
    @Identifier("seedLength")
    private Conf<Integer> seedLength = Holders.simple(64);

    @Identifier("enableRenderReqPara")
    private Conf<Boolean> enableRenderReqPara = Holders.simple(true);

    @Identifier("forbidLoginNoEncryption")
    private Conf<Boolean> forbidLoginNoEncryption = Holders.simple(false);

    /**
     * Only a stored flag here: getFrontSeed and getFrontSeedBytes return the seed whatever this
     * holds.
     */
    @Identifier("hideFrontSeed")
    private Conf<Boolean> hideFrontSeed = Holders.simple(false);

    @Identifier("allowDeleteLog")
    private Conf<Boolean> allowDeleteLog = Holders.simple(true);

    /**
     * 密钥文件后缀白名单
     * @return  secretKeySuffixWhiteList
     */
    public List<String> getSecretKeySuffixWhiteList() {
        // The holder is typed as Collection, so this cast needs the stored value to be a List; the
        // setter's List parameter gives that for values written through it.
        return (List<String>) secretKeySuffixWhiteList.get();
    }

    /**
     * @param secretKeySuffixWhiteList  secretKeySuffixWhiteList
     */
    public void setSecretKeySuffixWhiteList(List<String> secretKeySuffixWhiteList) {
        this.secretKeySuffixWhiteList.set(secretKeySuffixWhiteList);
    }

    /**
     * 密钥的文件头黑名单
     * @return  secretKeyHeaderBlackList
     */
    public List<String> getSecretKeyHeaderBlackList() {
        return (List<String>) secretKeyHeaderBlackList.get();
    }

    /**
     * @param secretKeyHeadBlackList  secretKeyHeadBlackList
     */
    public void setSecretKeyHeadBlackList(List<String> secretKeyHeadBlackList) {
        // Writes the same holder that getSecretKeyHeaderBlackList reads.
        this.secretKeyHeaderBlackList.set(secretKeyHeadBlackList);
    }

    /**
     * 密钥文件的最大容量
     * @return  maxSecretKeySize
     */
    public int getMaxSecretKeySize() {
        return maxSecretKeySize.get();
    }

    /**
     * 设置密钥最大容量
     * @param maxSecretKeySize  maxSecretKeySize
     */
    public void setMaxSecretKeySize(int maxSecretKeySize) {
        this.maxSecretKeySize.set(maxSecretKeySize);
    }

    /**
     * Returns config when it is non-null; otherwise it asks ConfigContext for the instance of this
     * class on every call, and the result is not kept in config here.
     */
    public static SecurityConfig getInstance() {
        if (config == null) {
            return ConfigContext.getConfigInstance(SecurityConfig.class);
        }
        return config;
    }

    public String getPrivateKey() {
        return privateKey.get();
    }

    public void setPrivateKey(String privateKey) {
        this.privateKey.set(privateKey);
    }

    public String getPublicKey() {
        return publicKey.get();
    }

    public void setPublicKey(String publicKey) {
        this.publicKey.set(publicKey);
    }

    public String getSm2Key() {
        return sm2Key.get();
    }

    public void setSm2Key(String sm2Key) {
        this.sm2Key.set(sm2Key);
    }

    public String getPrivateSHA256Key() {
        return privateSHA256Key.get();
    }

    public void setPrivateSHA256Key(String privateSHA256Key) {
        this.privateSHA256Key.set(privateSHA256Key);
    }

    public String getPrivateSHA256TokenKey() {
        return privateSHA256TokenKey.get();
    }
    
    public void setPrivateSHA256TokenKey(String privateSHA256TokenKey) {
        this.privateSHA256TokenKey.set(privateSHA256TokenKey);
    }

    public String getPublicLinkTokenKey() {
        return publicLinkTokenKey.get();
    }
    
    public void setPublicLinkTokenKey(String publicLinkTokenKey) {
        this.publicLinkTokenKey.set(publicLinkTokenKey);
    }

    public boolean isForbidLoginNoEncryption() {
        return forbidLoginNoEncryption.get();
    }
    
    public void setForbidLoginNoEncryption(boolean forbidLoginNoEncryption) {
        this.forbidLoginNoEncryption.set(forbidLoginNoEncryption);
    }

    public boolean isHideFrontSeed() {
        return hideFrontSeed.get();
    }

    public void setHideFrontSeed(boolean hideFrontSeed) {
        this.hideFrontSeed.set(hideFrontSeed);
    }

    public boolean isAllowDeleteLog() {
        return allowDeleteLog.get();
    }

    public void setAllowDeleteLog(boolean allowDeleteLog) {
        this.allowDeleteLog.set(allowDeleteLog);
    }

    public String getFrontSeed() {
        return frontSeed.get();
    }

    public byte[] getFrontSeedBytes() {
        // Decodes the seed as hex, two digits per byte, so a 32-digit seed yields 16 bytes; call
        // initFrontSeed first so there is a seed to decode.
        return ByteUtils.fromHexString(frontSeed.get());
    }

    public void setFrontSeed(String frontSeed) {
        this.frontSeed.set(frontSeed);
    }

    public String getSM4Key() {
        return sm4Key.get();
    }

    public void setSM4Key(String sm4Key) {
        this.sm4Key.set(sm4Key);
    }

    public boolean isEnableRenderReqPara() {
        return enableRenderReqPara.get();
    }

    public int getSeedLength() {
        return seedLength.get();
    }

    public void setEnableRenderReqPara(boolean enableRenderReqPara) {
        this.enableRenderReqPara.set(enableRenderReqPara);
    }

    public void initFrontSeed() {
        // The emptiness test runs before the update and outside it; only when it passes does the
        // worker write a generated AES key, so an existing seed is kept.
        if (StringUtils.isEmpty(frontSeed.get())) {
            Configurations.update(new WorkerAdaptor(SecurityConfig.class) {
                @Override
                public void run() {
                    setFrontSeed(AESUtil.generateKey());
                }
            });
        }
    }

    public void initSM4Key() {
        // Same pattern as initFrontSeed: test outside the update, then write a fresh SM4 key
        // inside it only when none is present.
        if (StringUtils.isEmpty(sm4Key.get())) {
            Configurations.update(new WorkerAdaptor(SecurityConfig.class) {
                @Override
                public void run() {
                    setSM4Key(SM4Util.generateKey());
                }
            });
        }
    }

    public void initFileSeeds(final Map<String, String> seeds) {
        Configurations.update(new WorkerAdaptor(SecurityConfig.class) {
            @Override
            public void run() {
                // Unlike initFrontSeed, the test runs inside the worker; MapUtils.isEmpty is true
                // for null or empty, so the given seeds land only on first use, and an empty
                // argument leaves the map open for a later call.
                if (MapUtils.isEmpty(fileSeeds.get())) {
                    fileSeeds.set(seeds);
                }
            }
        });
    }

    public Map<String, String> getFileSeeds() {
        return fileSeeds.get();
    }

    /**
     * Keeps the RSA pair this installation generated (the holders' defaults) and a new token key in
     * the stored settings when none are stored yet, so every member of a cluster and every restart
     * reads the ones the first start made. The checks ask the store itself, and the update reloads
     * the cached values.
     */
    public void initGeneratedKeys() {
        Configurations.update(new WorkerAdaptor(SecurityConfig.class) {
            @Override
            public void run() {
                // Only the private key's presence is tested; when it is missing, both getters
                // return the construction-time defaults and both are written back, keeping the
                // pair together.
                if (!ConfigReadUtils.containsKey(privateKey.getNameSpace(), privateKey.getProperty())) {
                    setPrivateKey(getPrivateKey());
                    setPublicKey(getPublicKey());
                }
                // A stored token key is kept as is; a new AES key is generated only when none is
                // stored, since the holder's own default is null.
                if (!ConfigReadUtils.containsKey(privateSHA256TokenKey.getNameSpace(), privateSHA256TokenKey.getProperty())) {
                    setPrivateSHA256TokenKey(AESUtil.generateKey());
                }
            }
        });
    }

    /**
     * Returns the constant 16, not the seedLength holder, whose default is 64.
     */
    public int getDefaultSeedLength() {
        return SecurityConstant.SEED_LENGTH;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        // After super.clone, each of the 17 holder fields is replaced by its own clone so the copy
        // doesn't hold this instance's holder objects; a new holder field needs a line here too.
        SecurityConfig oldSecuritySeedConf = (SecurityConfig) super.clone();
        oldSecuritySeedConf.privateKey = (Conf<String>) this.privateKey.clone();
        oldSecuritySeedConf.publicKey = (Conf<String>) this.publicKey.clone();
        oldSecuritySeedConf.sm2Key = (Conf<String>) this.sm2Key.clone();
        oldSecuritySeedConf.privateSHA256Key = (Conf<String>) this.privateSHA256Key.clone();
        oldSecuritySeedConf.privateSHA256TokenKey = (Conf<String>) this.privateSHA256TokenKey.clone();
        oldSecuritySeedConf.publicLinkTokenKey = (Conf<String>) this.publicLinkTokenKey.clone();
        oldSecuritySeedConf.frontSeed = (Conf<String>) this.frontSeed.clone();
        oldSecuritySeedConf.sm4Key = (Conf<String>) this.sm4Key.clone();
        oldSecuritySeedConf.fileSeeds = (MapConf<Map<String, String>>) this.fileSeeds.clone();
        oldSecuritySeedConf.secretKeySuffixWhiteList = (ColConf<Collection<String>>) this.secretKeySuffixWhiteList.clone();
        oldSecuritySeedConf.secretKeyHeaderBlackList = (ColConf<Collection<String>>) this.secretKeyHeaderBlackList.clone();
        oldSecuritySeedConf.maxSecretKeySize = (Conf<Integer>) this.maxSecretKeySize.clone();
        oldSecuritySeedConf.seedLength = (Conf<Integer>) this.seedLength.clone();
        oldSecuritySeedConf.enableRenderReqPara = (Conf<Boolean>) this.enableRenderReqPara.clone();
        oldSecuritySeedConf.forbidLoginNoEncryption = (Conf<Boolean>) this.forbidLoginNoEncryption.clone();
        oldSecuritySeedConf.hideFrontSeed = (Conf<Boolean>) this.hideFrontSeed.clone();
        oldSecuritySeedConf.allowDeleteLog = (Conf<Boolean>) this.allowDeleteLog.clone();
        return oldSecuritySeedConf;
    }
}
