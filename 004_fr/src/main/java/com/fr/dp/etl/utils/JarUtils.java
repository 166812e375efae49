/*
 * Copies a classpath resource, found through the current thread's context class loader, to a local
 * file and reports whether it succeeded.
 */
package com.fr.dp.etl.utils;

import com.fr.third.org.apache.commons.io.FileUtils;

import java.io.File;
import java.io.InputStream;

public class JarUtils {

    public static boolean jarFileToLocal(String pathInJar, String localPath) {
        File destFile = new File(localPath);
        try (InputStream inputStream = Thread.currentThread().getContextClassLoader().getResourceAsStream(pathInJar)) {
            FileUtils.copyInputStreamToFile(inputStream, destFile);
            return true;
        } catch (Exception e) {
            // On any failure, a partly written destination file is removed so no truncated copy is
            // left, and false is returned.
            File file = new File(localPath);
            if (file.exists() && file.isFile()) {
                FileUtils.deleteQuietly(destFile);
            }
        }
        return false;
    }
}
