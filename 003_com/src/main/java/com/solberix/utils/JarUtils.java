/*
 * Copies a classpath resource, looked up through the current thread's context class loader, to a
 * local file and returns true on success; on any exception it deletes whatever reached the
 * destination path and returns false.
 */
package com.solberix.utils;

import com.fr.third.org.apache.commons.io.FileUtils;

import java.io.File;
import java.io.InputStream;

public class JarUtils {
    public static boolean jarFileToLocal(String pathInJar, String localPath) {
        File destFile = new File(localPath);
        // getResourceAsStream returns null when the resource does not exist.
        try (InputStream inputStream = Thread.currentThread().getContextClassLoader().getResourceAsStream(pathInJar);) {
            FileUtils.copyInputStreamToFile(inputStream, destFile);
        } catch (Exception e) {
            if (com.solberix.utils.io.FileUtils.existFile(localPath)) {
                FileUtils.deleteQuietly(destFile);
            }
            return false;
        }
        return true;
    }
}
