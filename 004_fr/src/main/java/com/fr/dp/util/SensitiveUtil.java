package com.fr.dp.util;

import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Masks sensitive values (passwords, secrets, tokens) of a configuration before it is logged.
 */
public class SensitiveUtil {

    private static final String MASK = "******";

    private static final String[] SENSITIVE_KEYS = {"password", "passwd", "secret", "token"};

    private SensitiveUtil() {
    }

    /**
     * Replaces, in place and at any depth, every non-empty value whose key names a sensitive item.
     */
    public static void filterSensitiveConfiguration(Configuration configuration) {
        if (configuration == null) {
            return;
        }
        filter(configuration.getInternal());
    }

    public static boolean isSensitiveKey(String key) {
        if (key == null) {
            return false;
        }
        String lower = key.toLowerCase(Locale.ROOT);
        for (String sensitiveKey : SENSITIVE_KEYS) {
            if (lower.contains(sensitiveKey)) {
                return true;
            }
        }
        return false;
    }

    @SuppressWarnings("unchecked")
    private static void filter(Object node) {
        if (node instanceof Map) {
            for (Map.Entry<String, Object> entry : ((Map<String, Object>) node).entrySet()) {
                Object value = entry.getValue();
                if (value instanceof Map || value instanceof List) {
                    filter(value);
                } else if (value != null && isSensitiveKey(entry.getKey()) && !value.toString().isEmpty()) {
                    entry.setValue(MASK);
                }
            }
        } else if (node instanceof List) {
            for (Object item : (List<Object>) node) {
                filter(item);
            }
        }
    }
}
