package com.fr.properties.encryption;

import com.fr.log.FineLoggerFactory;
import com.fr.security.encryption.SystemEncryptionManager;
import com.fr.security.encryption.custom.CustomEncryptionManager;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Properties;

/**
 * Encrypt configuration items
 * Encrypting is the most special configuration file,
 * thus the following design is carried out when saving and
 * reading the encrypted configuration file:
 * 1. When loading, try to read the configuration file of encryption,
 * if without, generate an encrypted configuration file
 * 2. When the configuration parameters change,
 * they are written to the encrypted configuration file
 *
 */
public class EncryptionProperties {
    private LocalEncryptionPropertiesProvider provider;
    private Properties properties;

    private EncryptionProperties() {
    }

    private static final class InstanceHolder {
        static final EncryptionProperties INSTANCE = new EncryptionProperties();
    }

    public static EncryptionProperties getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public Properties getProperties() {
        return properties;
    }

    protected Properties getDefaultProperties() {
        Properties properties = new Properties();
        // 用内置的
        SystemEncryptionManager.getInstance().restore();
        // 更新属性
        SystemEncryptionManager.getInstance().saveProperties(properties);
        CustomEncryptionManager.getInstance().saveDefaultSetting(properties);
        return properties;
    }

    /**
     * If no profile exists or it is empty, defaults are written. Any failure is logged and the
     * properties field falls back to the built-in defaults, without rewriting the profile.
     */
    public void tryLoad() {
        provider = new LocalEncryptionPropertiesProvider();
        // Built-in settings are restored first so the managers start from a known state whichever
        // branch runs below.
        SystemEncryptionManager.getInstance().restore();
        byte[] content = provider.load();
        try {
            Properties properties;
            if (content != null && content.length > 0) {
                properties = readProperties(content);
                SystemEncryptionManager.getInstance().loadProperties(properties);
                CustomEncryptionManager.getInstance().loadProperties(properties);
                // A file missing either transmission asymmetric key is rewritten from the
                // managers' state, which now holds the values just loaded.
                if (needUpdatePropertyFile(properties)) {
                    properties = new Properties();
                    SystemEncryptionManager.getInstance().saveProperties(properties);
                    CustomEncryptionManager.getInstance().saveProperties(properties);
                    saveCurrentEncryption(properties);
                }
            } else {
                properties = getDefaultProperties();
                saveCurrentEncryption(properties);
            }
            this.properties = properties;
        } catch (Exception e) {
            FineLoggerFactory.getLogger().error("Failed to load the encrypted profile", e);
            this.properties = getDefaultProperties();
        }
    }

    private boolean needUpdatePropertyFile(Properties properties) {
        return properties.getProperty("transmission.asymmetric") == null ||
                properties.getProperty("encryption.transmission.asymmetric") == null;
    }

    /**
     * Values are trimmed before the check. Only the presence of encryption.storage,
     * encryption.transmission and encryption.user is checked, so empty values still pass. A
     * missing key throws, and tryLoad logs it.
     */
    private Properties readProperties(byte[] content) throws IOException {
        Properties properties = new Properties();
        properties.load(new ByteArrayInputStream(content));
        trimValues(properties);
        if (!checkCompleteness(properties)) {
            throw new IllegalArgumentException(
                    "The profile parameter is incomplete and can not be loaded into the system");
        }
        return properties;
    }

    public void saveCurrentEncryption() {
        SystemEncryptionManager.getInstance().saveProperties(properties);
        saveCurrentEncryption(properties);
    }

    /**
     * Needs tryLoad to have run, since provider is only set there. Store errors are logged, not
     * thrown.
     */
    public void saveCurrentEncryption(Properties properties) {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        try {
            properties.store(stream, "System Encryption Configuration");
            provider.save(stream.toByteArray());
        } catch (IOException e) {
            FineLoggerFactory.getLogger().error("Failed to save encrypted profile", e);
        }
    }

    /**
     * Trims surrounding whitespace from all property values
     *
     */
    private void trimValues(Properties properties) {
        // stringPropertyNames returns a set not backed by the Properties, so calling put inside
        // the loop is allowed.
        for (String propertyName : properties.stringPropertyNames()) {
            String propertyValue = properties.getProperty(propertyName);
            if (propertyValue != null) {
                properties.put(propertyName, propertyValue.trim());
            }
        }
    }


    private boolean checkCompleteness(Properties properties) {
        return properties.containsKey("encryption.storage") &&
                properties.containsKey("encryption.transmission") &&
                properties.containsKey("encryption.user");
    }
}
