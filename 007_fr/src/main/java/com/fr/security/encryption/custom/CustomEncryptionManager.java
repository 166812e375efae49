/*
 * Keeps the administrator's chosen encryption modes for storage, transmission and user passwords
 * in four volatile fields. The constructor and saveDefaultSetting set them to
 * SystemEncryptionManager's built-in defaults. loadProperties reads the unprefixed keys, and any
 * missing or unknown value takes SystemEncryptionManager's current mode. For those fallbacks to
 * reflect the file, the system modes should be loaded first. Because the keys have no prefix, they
 * can share one Properties object with the encryption.* entries.
 */
package com.fr.security.encryption.custom;

import com.fr.security.encryption.SystemEncryptionManager;
import com.fr.security.encryption.mode.EncryptionMode;

import java.util.Properties;

/**
 * 管理员自选的加密方式，保存在加密配置文件中不带encryption.前缀的同名项里。
 * 默认为系统内置方式。
 */
public class CustomEncryptionManager {

    /**
     * For example, "storage" here sits beside "encryption.storage" from SystemEncryptionManager
     * without colliding.
     */
    public static final String STORAGE = "storage";
    public static final String TRANSMISSION = "transmission";
    public static final String TRANSMISSION_ASYMMETRIC = "transmission.asymmetric";
    public static final String USER = "user";

    private volatile EncryptionMode storageMode;
    private volatile EncryptionMode transmissionMode;
    private volatile EncryptionMode transmissionAsymmetricMode;
    private volatile EncryptionMode userMode;

    public static CustomEncryptionManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private CustomEncryptionManager() {
        restoreDefault();
    }

    /**
     * 写入默认的自选方式，并以它为当前值
     */
    public void saveDefaultSetting(Properties properties) {
        // Resets all four modes before writing, so both the saved file and the in-memory values
        // hold the defaults.
        restoreDefault();
        saveProperties(properties);
    }

    /**
     * 读出配置中的自选方式，缺少或无法识别的项取系统当前值
     */
    public void loadProperties(Properties properties) {
        SystemEncryptionManager system = SystemEncryptionManager.getInstance();
        // The fallback is whatever the system manager holds at this moment, not the built-in
        // constant.
        storageMode = read(properties, STORAGE, system.getStorageMode());
        transmissionMode = read(properties, TRANSMISSION, system.getTransmissionMode());
        transmissionAsymmetricMode = read(properties, TRANSMISSION_ASYMMETRIC, system.getTransmissionAsymmetricMode());
        userMode = read(properties, USER, system.getUserMode());
    }

    public void saveProperties(Properties properties) {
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

    private void restoreDefault() {
        storageMode = SystemEncryptionManager.DEFAULT_STORAGE;
        transmissionMode = SystemEncryptionManager.DEFAULT_TRANSMISSION;
        transmissionAsymmetricMode = SystemEncryptionManager.DEFAULT_TRANSMISSION_ASYMMETRIC;
        userMode = SystemEncryptionManager.DEFAULT_USER;
    }

    /**
     * Same parsing as SystemEncryptionManager.read, but an unknown value is dropped silently
     * instead of logged.
     */
    private static EncryptionMode read(Properties properties, String key, EncryptionMode fallback) {
        String value = properties.getProperty(key);
        if (value == null || value.trim().isEmpty()) {
            return fallback;
        }
        try {
            return EncryptionMode.valueOf(value.trim().toUpperCase());
        } catch (IllegalArgumentException e) {
            return fallback;
        }
    }

    private static final class InstanceHolder {
        private static final CustomEncryptionManager INSTANCE = new CustomEncryptionManager();
    }
}
