/*
 * Declares typed lookups of license values by string key, each taking a default value supplied by
 * the caller.
 */
package com.fr.regist.cache;

public interface LicCache {

    int getInt(String key, int defaultValue);

    long getLong(String key, long defaultValue);

    boolean getBoolean(String key, boolean defaultValue);

    String getString(String key, String defaultValue);
}
