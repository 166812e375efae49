/*
 * Stored settings of the query and template caches, each kept in a configuration holder with a
 * default: an empty directory path, 500 rows in memory, fresh cache configurations and no forced
 * reload. Getters turn unset values into usable ones: a blank path becomes the temp-directory
 * default, a null row count becomes 500 and a null flag becomes false. One instance is fetched
 * from the configuration context on first use and kept.
 */
package com.fr.file;

import com.fr.cache.CacheConfiguration;
import com.fr.config.ConfigContext;
import com.fr.config.DefaultConfiguration;
import com.fr.config.Identifier;
import com.fr.config.holder.Conf;
import com.fr.config.holder.factory.Holders;

import java.io.File;

/**
 * Stored settings of the query and template caches: the spill directory (empty for the default
 * under the system temp directory), the rows kept in memory, the two cache configurations and
 * whether templates are always reloaded.
 */
public class CacheConfig extends DefaultConfiguration {

    /**
     * Rows kept in memory by default.
     */
    public static final int DEFAULT_MAX_MEM_SIZE = 500;

    /**
     * Filled by the first getInstance call and returned on later ones.
     */
    private static volatile CacheConfig config = null;

    /**
     * Held as a string; empty means the default under the system temp directory is used.
     */
    @Identifier("cacheDirectory")
    private Conf<String> cacheDirectory = Holders.simple("");

    @Identifier("maxMemSize")
    private Conf<Integer> maxMemSize = Holders.simple(DEFAULT_MAX_MEM_SIZE);

    @Identifier("dbConfig")
    private Conf<CacheConfiguration> dbConfig = Holders.obj(new CacheConfiguration(), CacheConfiguration.class);

    @Identifier("cptConfig")
    private Conf<CacheConfiguration> cptConfig = Holders.obj(new CacheConfiguration(), CacheConfiguration.class);

    @Identifier("alwaysReloadTpl")
    private Conf<Boolean> alwaysReloadTpl = Holders.simple(false);

    public static CacheConfig getInstance() {
        if (config == null) {
            config = ConfigContext.getConfigInstance(CacheConfig.class);
        }
        return config;
    }

    /**
     * The configured directory, or "fine_cache" under the system temp directory when none is set.
     */
    public File getCacheDirectory() {
        String path = cacheDirectory.get();
        // A path of only whitespace counts as unset; otherwise surrounding spaces are trimmed, so
        // " /data/c " becomes /data/c.
        if (path == null || path.trim().isEmpty()) {
            return new File(System.getProperty("java.io.tmpdir"), "fine_cache");
        }
        return new File(path.trim());
    }

    /**
     * A null directory restores the default.
     */
    public void setCacheDirectory(File directory) {
        // The absolute path is stored, so a relative file is resolved against the working
        // directory at the time it is set.
        cacheDirectory.set(directory == null ? "" : directory.getAbsolutePath());
    }

    public int getMaxMemSize() {
        Integer value = maxMemSize.get();
        // A missing stored value falls back to the default of 500 rows.
        return value == null ? DEFAULT_MAX_MEM_SIZE : value;
    }

    public void setMaxMemSize(int value) {
        maxMemSize.set(value);
    }

    public CacheConfiguration getDbConfig() {
        return dbConfig.get();
    }

    public void setDbConfig(CacheConfiguration configuration) {
        dbConfig.set(configuration);
    }

    public CacheConfiguration getCptConfig() {
        return cptConfig.get();
    }

    public void setCptConfig(CacheConfiguration configuration) {
        cptConfig.set(configuration);
    }

    public boolean isAlwaysReloadTpl() {
        Boolean value = alwaysReloadTpl.get();
        // A missing stored flag is read as false, so templates stay cached.
        return value != null && value;
    }

    public void setAlwaysReloadTpl(boolean always) {
        alwaysReloadTpl.set(always);
    }

    public String getNameSpace() {
        return "CacheConfig";
    }

    @Override
    @SuppressWarnings("unchecked")
    public Object clone() throws CloneNotSupportedException {
        // super.clone shares the holders, so each is cloned to keep edits to the copy from
        // reaching this instance.
        CacheConfig cloned = (CacheConfig) super.clone();
        cloned.cacheDirectory = (Conf<String>) cacheDirectory.clone();
        cloned.maxMemSize = (Conf<Integer>) maxMemSize.clone();
        cloned.dbConfig = (Conf<CacheConfiguration>) dbConfig.clone();
        cloned.cptConfig = (Conf<CacheConfiguration>) cptConfig.clone();
        cloned.alwaysReloadTpl = (Conf<Boolean>) alwaysReloadTpl.clone();
        return cloned;
    }
}
