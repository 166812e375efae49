/*
 * Reads settings from JVM system properties and falls back to the caller's default. getInt and
 * getBoolean both read through getString, so every value is trimmed first and a blank value counts
 * as unset.
 */
package com.lorbenex.polars.server;

/**
 * 服务端配置项，取自JVM系统属性，未配置或无法解析时使用默认值
 */
public final class ServerConfiguration {

    private ServerConfiguration() {
    }

    public static String getString(String key, String defaultValue) {
        String value = System.getProperty(key);
        return value == null || value.trim().isEmpty() ? defaultValue : value.trim();
    }

    /**
     * For example, " 42 " is trimmed and gives 42, while "4x" gives the default.
     */
    public static int getInt(String key, int defaultValue) {
        String value = getString(key, null);
        if (value == null) {
            return defaultValue;
        }
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    /**
     * A value that is set but is not "true" (in any case) gives false, not the default.
     */
    public static boolean getBoolean(String key, boolean defaultValue) {
        String value = getString(key, null);
        return value == null ? defaultValue : Boolean.parseBoolean(value);
    }
}
