/*
 * Holds the persisted online/offline switch for remote configuration, on by default, and mirrors
 * each change into a properties file under the temp directory so code running without the config
 * module can read the same value. Listeners registered through the validate manager receive change
 * events and forward only those for this configuration to changeOnline.
 */
package com.fr.general;

import com.fr.config.ConfigContext;
import com.fr.config.Configuration;
import com.fr.config.DefaultConfiguration;
import com.fr.config.Identifier;
import com.fr.config.holder.Conf;
import com.fr.config.holder.ConfigChangeListener;
import com.fr.config.holder.factory.Holders;
import com.fr.file.FileCommonUtils;
import com.fr.log.FineLoggerFactory;
import com.fr.stable.CommonUtils;
import com.fr.stable.StableUtils;
import com.fr.transaction.ValidateProxy;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.AccessController;
import java.util.Properties;

import sun.security.action.GetPropertyAction;

public class CloudCenterConfig extends DefaultConfiguration {
    public static final String CLOUD_CENTER_TMP_DIR = "cloudcenter";
    public static final String CLOUD_CENTER_TMP_FILE = "cloudcenter.properties";
    /**
     * Stored under the identifier online; Holders.simple(true) makes remote access on by default.
     */
    @Identifier("online")
    private final Conf<Boolean> online = Holders.simple(true);

    private static volatile CloudCenterConfig config = null;

    public static CloudCenterConfig getInstance() {
        // Looks the instance up from ConfigContext on first use and caches it in the static field.
        if (config == null) {
            config = ConfigContext.getConfigInstance(CloudCenterConfig.class);
        }
        return config;
    }

    public static void register(Listener listener) {
        ValidateProxy.getInstance().getValidateManager().registerListener(listener);
    }

    public boolean isOnline() {
        return this.online.get();
    }

    public void setOnline(boolean online) {
        // Updates the config value first, then writes the same value to the temp file. A failed
        // write is only logged at debug level, so the two can differ.
        this.online.set(online);
        storeConfig(online);
    }

    private File findTempFile() {
        File tmpDir = new File(AccessController.doPrivileged(new GetPropertyAction("java.io.tmpdir")));
        return new File(
                StableUtils.pathJoin(FileCommonUtils.getAbsolutePath(tmpDir), CLOUD_CENTER_TMP_DIR, CLOUD_CENTER_TMP_FILE)
        );
    }

    private void storeConfig(boolean online) {
        FineLoggerFactory.getLogger().debug(online ? "Vendor service is online now" : "Vendor service is offline now");
        File tmpFile = findTempFile();
        try {
            // Creates the file if absent before opening it; an IOException here skips the write
            // silently.
            CommonUtils.makeSureFileExist(tmpFile);
            try (FileOutputStream fos = new FileOutputStream(tmpFile)) {
                Properties properties = new Properties();
                properties.setProperty("online", String.valueOf(online));
                // Overwrites the whole file with a single online key.
                properties.store(fos, null);
            } catch (IOException e) {
                FineLoggerFactory.getLogger().debug("Error to create cloudcenter.properties file.");
            }
        } catch (IOException e) {
            //ignore
        }
    }

    abstract static class Listener implements ConfigChangeListener {

        @Override
        public boolean accept(Class<? extends Configuration> clazz) {
            // Filters events to this configuration class, so changes to other configurations are
            // ignored.
            return CloudCenterConfig.class.equals(clazz);
        }

        @Override
        public void change() {
            changeOnline();
        }

        /**
         * 更改online
         */
        public abstract void changeOnline();
    }
}
