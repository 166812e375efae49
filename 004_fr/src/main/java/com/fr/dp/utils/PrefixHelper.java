/*
 * Builds persistence keys by prepending a version marker to an id: for version "4.1" and id "abc"
 * the key is "#4.1_abc".
 */
package com.fr.dp.utils;

import com.fr.dp.version.DPVersion;
import com.fr.dp.version.VersionManager;

public class PrefixHelper {

    public static String getPersistPrefix(String id, DPVersion version) {
        return prefix(version) + id;
    }

    /**
     * The result changes whenever a newer DPVersion is appended, because the current version is
     * the last declared constant.
     */
    public static String getCurrentVersionPrefix(String id) {
        return getPersistPrefix(id, VersionManager.CURRENT_VERSION);
    }

    public static String prefix(DPVersion version) {
        return prefix(version.getVersion());
    }

    public static String prefix(String version) {
        return "#" + version + "_";
    }
}
