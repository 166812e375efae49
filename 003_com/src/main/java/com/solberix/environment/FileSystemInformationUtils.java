/*
 * Suppliers of directory paths for Environments: the library home from ProjectLibrary, a data
 * folder beside it, and folders under the JVM temp directory.
 */
package com.solberix.environment;

import com.fr.stable.ProjectLibrary;
import com.fr.third.org.apache.commons.io.FileUtils;

import java.io.File;
import java.nio.file.Paths;

class FileSystemInformationUtils {

    static final String BI_DATA_RELATIVE = "../bi-data";

    static String getWebInfDirectoryPath() {
        return ProjectLibrary.getInstance().getLibHome();
    }

    static String getBIDataDirectoryPath() {
        String webInfDirectoryPath = getWebInfDirectoryPath();
        // Resolves the relative sibling and normalizes it; for example a lib home of
        // /srv/app/WEB-INF gives /srv/app/bi-data.
        File biDataPath = Paths.get(webInfDirectoryPath).resolve(BI_DATA_RELATIVE).normalize().toFile();
        // The directory is created on first lookup; the mkdirs result is not checked, so the
        // returned path may still not exist.
        if (!biDataPath.exists()) {
            biDataPath.mkdirs();
        }
        return biDataPath.getAbsolutePath();
    }

    static String getTempFileDirectoryPath() {
        return getTempFilePath();
    }

    static String getPOITempDirectoryPath() {
        // Plain string join with the platform separator; a tmpdir that already ends in a separator
        // yields a doubled one.
        return concatPath(getTempFilePath(), "poifiles");
    }

    static String getBIExportTempDirectoryPath() {
        return concatPath(getTempFilePath(), "MemoryBISheetFiles");
    }

    static String getUserDirectoryPath() {
        return FileUtils.getUserDirectoryPath();
    }

    private static String getTempFilePath() {
        return System.getProperty("java.io.tmpdir");
    }

    private static String concatPath(String prefix, String suffix) {
        return prefix + File.separator + suffix;
    }
}
