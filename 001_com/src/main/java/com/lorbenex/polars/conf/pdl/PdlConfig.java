/*
 * Keeps one static Properties set of prefixed catalog settings, shared by the whole JVM. Class
 * initialization registers the auto-imported PdlConfKey defaults and then applies environment
 * variables. update merges prefixed server properties and reapplies the environment, so env values
 * win. Readers get names, single values, the live Properties or a copy with the prefix removed.
 */
package com.lorbenex.polars.conf.pdl;

import com.lorbenex.polars.report.common.collect.ImmutableSet;
import com.lorbenex.polars.report.common.collect.Maps;

import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PdlConfig {
    private static final Logger LOGGER = LoggerFactory.getLogger(PdlConfig.class);

    /**
     * Maps an environment variable name to the property key its value overrides; entries added
     * later take effect on the next update call.
     */
    public static final Map<String, String> envConfigMap = new ConcurrentHashMap<>();

    public static final String PDL_PREFIX = "polars.pdl.catalog.";

    private static final Properties properties = new Properties();

    /**
     * Length of "polars.pdl.catalog.", which is 19.
     */
    private static final int START_LENGTH = PDL_PREFIX.length();

    static {
        // The mapping is filled before registerDefaultValue, because that call applies the
        // environment right away.
        envConfigMap.put("OSS_ID", PdlConfKey.PDL_OSS_FILE_IO_ACCESS_KEY_ID.getKey());
        envConfigMap.put("OSS_SECRET", PdlConfKey.PDL_OSS_FILE_IO_SECRET_ACCESS_KEY.getKey());
        registerDefaultValue();
    }

    private static void updateEnvConf() {
        for (Map.Entry<String, String> entry : envConfigMap.entrySet()) {
            String envValue = System.getenv(entry.getKey());
            if (envValue != null) {
                // abbreviateMiddle keeps values of up to 7 characters whole and turns longer ones
                // into the first two characters, "...", and the last two, so "abcdefghij" logs as
                // "ab...ij".
                LOGGER.info("Get env : {} ; value start 5 char : {}", entry, StringUtils.abbreviateMiddle(envValue, "...", 7));
                properties.put(entry.getValue(), envValue);
            } else {
                LOGGER.warn("Can't find ENV variable : {}", entry.getKey());
            }
        }
    }

    private PdlConfig() {
    }

    private static void registerDefaultValue() {
        for (PdlConfKey pdlConfKey : PdlConfKey.values()) {
            if (pdlConfKey.autoImport()) {
                properties.put(pdlConfKey.getKey(), pdlConfKey.getValue());
            }
        }
        updateEnvConf();
    }

    public static void update(Properties serverConfig) {
        if (serverConfig != null) {
            for (String name : serverConfig.stringPropertyNames()) {
                if (name.startsWith(PDL_PREFIX)) {
                    properties.put(name, serverConfig.getProperty(name));
                }
            }
        }
        // Runs even when serverConfig is null, so environment values are laid again over any
        // server value.
        updateEnvConf();
    }

    public static ImmutableSet<String> stringPropertyNames() {
        return ImmutableSet.copyOf(properties.stringPropertyNames());
    }

    public static String getProperty(String key) {
        return properties.getProperty(key);
    }

    public static Properties getProperties() {
        // Returns the shared instance itself, so any change made through it reaches every reader.
        return properties;
    }

    public static Map<String, String> getPdlProperties(){
        Map<String,String> prob= Maps.newHashMap();
        properties.stringPropertyNames().forEach(name->{
            // Strips the prefix by length, so "polars.pdl.catalog.warehouse" becomes "warehouse".
            String s = prob.put(name.substring(START_LENGTH), properties.getProperty(name));
        });
        return prob;
    }
}
