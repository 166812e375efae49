/*
 * Singleton that lays values from a cost.properties resource at the classpath root over the
 * CostConfig defaults. The file is read once, when INSTANCE is first used; lookups go by the enum
 * constant's name, so a property takes effect only when spelled like LIKE_COUNT=50.
 */
package com.solberix.spider.cost;

import com.fr.log.FineLoggerFactory;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public enum CostConfigProvider {

    INSTANCE;

    private Map<String, String> confMap = new HashMap<>();

    CostConfigProvider() {
        loadConf();
    }

    private void loadConf() {
        // A missing or unreadable resource is only logged as a warning, leaving the map empty or
        // partly filled so the remaining keys fall back to their defaults.
        try (InputStream resourceAsStream = CostConfig.class.getResourceAsStream("/cost.properties")) {
            Properties properties = new Properties();
            properties.load(resourceAsStream);
            properties.forEach((k, v) -> {
                if (v != null) {
                    // Trimming keeps stray spaces from breaking the numeric parsing below.
                    confMap.put((String) k, ((String) v).trim());
                }
            });
        } catch (Throwable ignore) {
            FineLoggerFactory.getLogger().warn(ignore.getMessage(), ignore);
        }
    }

    public String get(final CostConfig costConfig) {
        return confMap.getOrDefault(costConfig.toString(), costConfig.getDefaultValue());
    }

    /**
     * Parse errors are not caught: a value such as 0.45 makes this throw NumberFormatException.
     */
    public int getInt(final CostConfig costConfig) {
        return Integer.parseInt(get(costConfig));
    }

    public double getDouble(final CostConfig costConfig) {
        return Double.parseDouble(get(costConfig));
    }


}
