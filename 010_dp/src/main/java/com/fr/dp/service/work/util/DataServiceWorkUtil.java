/*
 * Turns an environment path into a display path that starts with the localized data service root
 * name and has no trailing slash.
 */
package com.fr.dp.service.work.util;

import com.fr.locale.InterProviderFactory;

import java.io.File;

public class DataServiceWorkUtil {

    public static String getReadablePath(String envPath) {
        // A path equal to File.separator adds nothing. For example, with root name R, "a/b/"
        // becomes "R/a/b/" and then "R/a/b", while the separator alone gives "R".
        envPath = InterProviderFactory.getProvider().getLocText("FDL_DataService_Root_Name")
                + "/" + (File.separator.equals(envPath) ? "" : envPath);
        if (envPath.endsWith("/")) {
            envPath = envPath.substring(0,  envPath.length() - 1);
        }
        return envPath;
    }

}
