package com.lorbenex.polars.spark.conf;

import com.lorbenex.polars.conf.pdl.PdlConfKey;
import com.lorbenex.polars.conf.pdl.PdlConfig;
import com.lorbenex.polars.lake.LakeConfig;

import java.util.HashSet;
import java.util.Properties;
import java.util.Set;

/**
 * Process-wide Spark conf. Every key held here (apart from the engine's own keys below) is copied
 * onto the SparkConf when the local session is built.
 */
public class SparkConfig extends Properties {

    public static final SparkConfig INSTANCE = new SparkConfig();

    /**
     * Server config keys with this prefix are Spark keys: "polars.spark.local.dir" gives
     * "spark.local.dir".
     */
    public static final String SERVER_PREFIX = "polars.";

    /**
     * Number of Spark tasks that may run at the same time.
     */
    public static final String SPARK_TASK_EATER_SIZE = "polars.spark.task.eater.size";

    /**
     * Module classes loaded once the session exists, separated by ';'.
     */
    public static final String SPARK_MODULE_LOAD_CLASSES_KEY = "polars.spark.module.load.classes";

    private static final String CATALOG_PREFIX = "spark.sql.catalog.";

    private static final String LAKE_CATALOG_CLASS = "org.apache.iceberg.spark.SparkCatalog";

    private SparkConfig() {
        for (SparkKey key : SparkKey.values()) {
            if (key.getValue() != null) {
                put(key.getKey(), key.getValue());
            }
        }
    }

    /**
     * Takes every "polars.spark.*" server key as the Spark key without the "polars." prefix; the
     * engine's own keys are kept as they are.
     */
    public synchronized void registerServerConfig(Properties properties) {
        for (String name : properties.stringPropertyNames()) {
            if (SPARK_TASK_EATER_SIZE.equals(name) || SPARK_MODULE_LOAD_CLASSES_KEY.equals(name)) {
                put(name, properties.getProperty(name));
            } else if (name.startsWith(SERVER_PREFIX + "spark.")) {
                put(name.substring(SERVER_PREFIX.length()), properties.getProperty(name));
            }
        }
    }

    /**
     * Declares the lake catalog on Spark under the lake database's name, as lake SQL names a table
     * (default_db.default_schema.t): each "polars.pdl.catalog.x" becomes
     * "spark.sql.catalog.default_db.x".
     */
    public synchronized void registerPdlConfig(Properties properties) {
        String catalogName = properties.getProperty(PdlConfKey.PDL_CATALOG_DATABASE_NAME.getKey());
        put(CATALOG_PREFIX + catalogName, LAKE_CATALOG_CLASS);
        for (String name : properties.stringPropertyNames()) {
            if (name.startsWith(PdlConfig.PDL_PREFIX)) {
                put(CATALOG_PREFIX + catalogName + "." + name.substring(PdlConfig.PDL_PREFIX.length()),
                        properties.getProperty(name));
            }
        }
        LakeConfig.setLakeCatalogName(catalogName);
    }

    public synchronized void registerConfig(String key, String value) {
        put(key, value);
    }

    /**
     * The engine's own keys are not Spark keys and are left out.
     */
    @Override
    public Set<String> stringPropertyNames() {
        Set<String> names = new HashSet<>(super.stringPropertyNames());
        names.remove(SPARK_TASK_EATER_SIZE);
        names.remove(SPARK_MODULE_LOAD_CLASSES_KEY);
        return names;
    }
}
