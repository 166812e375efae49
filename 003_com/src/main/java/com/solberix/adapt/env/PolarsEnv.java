/*
 * Holds process-wide settings for the Polars engine in static fields: filter push-down support,
 * metastore type and clean-before-start start as true, "mem" and true and can be changed through
 * setters. The db.properties path under the library home's config folder, and whether that file
 * exists, are computed once when the class loads.
 */
package com.solberix.adapt.env;

import com.fr.stable.ProjectLibrary;

import java.nio.file.Path;
import java.nio.file.Paths;

public class PolarsEnv {
    private static boolean globalSupportFilterPushDown = true;
    private static String metaStoreType = "mem";
    private static Path FINEDB_PROPERTIES = Paths.get(ProjectLibrary.getInstance().getLibHome(), "config", "db.properties");
    /**
     * Checked only at class load, so a file created later is not noticed; useFinedbFile reports it
     * as the string "true" or "false".
     */
    private static Boolean useFinedbFile = FINEDB_PROPERTIES.toFile().exists();
    private static String finedbPropertiesPath = FINEDB_PROPERTIES.toString();

    /**
     * 启动之前是否清理
     */
    private static boolean cleanBeforeStart = true;

    public static String getMetaStoreType() {
        return metaStoreType;
    }

    public static String useFinedbFile() {
        return useFinedbFile.toString();
    }

    public static String getFinedbPropertiesPath() {
        return finedbPropertiesPath;
    }

    public static boolean isCleanBeforeStart() {
        return cleanBeforeStart;
    }

    public static void setMetaStoreType(String metaStoreType) {
        PolarsEnv.metaStoreType = metaStoreType;
    }

    public static void setCleanBeforeStart(boolean cleanBeforeStart) {
        PolarsEnv.cleanBeforeStart = cleanBeforeStart;
    }

    public static boolean isGlobalSupportFilterPushDown() {
        return globalSupportFilterPushDown;
    }

    public static void setGlobalSupportFilterPushDown(boolean globalSupportFilterPushDown) {
        PolarsEnv.globalSupportFilterPushDown = globalSupportFilterPushDown;
    }

    private PolarsEnv() {
    }
}
