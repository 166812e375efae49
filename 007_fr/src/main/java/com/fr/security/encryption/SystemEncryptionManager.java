/*
 * Keeps the four encryption modes the system uses for storage, symmetric transmission, asymmetric
 * transmission and user passwords, each in its own volatile field. loadProperties and
 * saveProperties move these modes to and from Properties under the encryption.* keys. restore
 * resets all four modes to the built-in defaults. The single instance is created lazily through
 * the holder class. CustomEncryptionManager falls back to these current modes when it reads its
 * own keys.
 */
package com.fr.security.encryption;

import com.fr.log.FineLoggerFactory;
import com.fr.security.encryption.mode.EncryptionMode;

import java.util.Properties;

/**
 * 系统正在使用的加密方式：存储、传输（对称与非对称）和用户密码摘要。
 * 保存在加密配置文件的encryption.*项中。
 */
public class SystemEncryptionManager {

    public static final String STORAGE = "encryption.storage";
    public static final String TRANSMISSION = "encryption.transmission";
    public static final String TRANSMISSION_ASYMMETRIC = "encryption.transmission.asymmetric";
    public static final String USER = "encryption.user";

    public static final EncryptionMode DEFAULT_STORAGE = EncryptionMode.AES;
    public static final EncryptionMode DEFAULT_TRANSMISSION = EncryptionMode.AES;
    public static final EncryptionMode DEFAULT_TRANSMISSION_ASYMMETRIC = EncryptionMode.RSA;
    public static final EncryptionMode DEFAULT_USER = EncryptionMode.SHA;

    private volatile EncryptionMode storageMode = DEFAULT_STORAGE;
    private volatile EncryptionMode transmissionMode = DEFAULT_TRANSMISSION;
    private volatile EncryptionMode transmissionAsymmetricMode = DEFAULT_TRANSMISSION_ASYMMETRIC;
    private volatile EncryptionMode userMode = DEFAULT_USER;

    public static SystemEncryptionManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private SystemEncryptionManager() {
    }

    /**
     * 回到内置的加密方式
     */
    public void restore() {
        storageMode = DEFAULT_STORAGE;
        transmissionMode = DEFAULT_TRANSMISSION;
        transmissionAsymmetricMode = DEFAULT_TRANSMISSION_ASYMMETRIC;
        userMode = DEFAULT_USER;
    }

    /**
     * 读出配置中的加密方式，缺少或无法识别的项保持当前值
     */
    public void loadProperties(Properties properties) {
        // Each field is read and assigned separately, so a reader running at the same time may see
        // some modes updated and others not yet.
        storageMode = read(properties, STORAGE, storageMode);
        transmissionMode = read(properties, TRANSMISSION, transmissionMode);
        transmissionAsymmetricMode = read(properties, TRANSMISSION_ASYMMETRIC, transmissionAsymmetricMode);
        userMode = read(properties, USER, userMode);
    }

    public void saveProperties(Properties properties) {
        // Writes each enum constant's name, so a later loadProperties reads it back to the same
        // mode.
        properties.setProperty(STORAGE, storageMode.name());
        properties.setProperty(TRANSMISSION, transmissionMode.name());
        properties.setProperty(TRANSMISSION_ASYMMETRIC, transmissionAsymmetricMode.name());
        properties.setProperty(USER, userMode.name());
    }

    public EncryptionMode getStorageMode() {
        return storageMode;
    }

    public EncryptionMode getTransmissionMode() {
        return transmissionMode;
    }

    public EncryptionMode getTransmissionAsymmetricMode() {
        return transmissionAsymmetricMode;
    }

    public EncryptionMode getUserMode() {
        return userMode;
    }

    /**
     * Blank or missing values keep the current mode. Other values are trimmed and upper-cased
     * before matching, so " aes " becomes AES. An unknown name is logged and the current mode is
     * kept.
     */
    static EncryptionMode read(Properties properties, String key, EncryptionMode current) {
        String value = properties.getProperty(key);
        if (value == null || value.trim().isEmpty()) {
            return current;
        }
        try {
            return EncryptionMode.valueOf(value.trim().toUpperCase());
        } catch (IllegalArgumentException e) {
            FineLoggerFactory.getLogger().warn("Unknown encryption mode {} of {}, keep {}", value, key, current);
            return current;
        }
    }

    private static final class InstanceHolder {
        private static final SystemEncryptionManager INSTANCE = new SystemEncryptionManager();
    }
}
