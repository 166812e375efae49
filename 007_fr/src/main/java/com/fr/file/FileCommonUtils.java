package com.fr.file;

import java.io.File;
import java.io.IOException;

/**
 * 文件路径的公共方法
 */
public class FileCommonUtils {

    private FileCommonUtils() {
    }

    /**
     * The canonical path of the file, or its absolute path when it cannot be resolved; null for null.
     */
    public static String getAbsolutePath(File file) {
        if (file == null) {
            return null;
        }
        try {
            return file.getCanonicalPath();
        } catch (IOException | SecurityException e) {
            return file.getAbsolutePath();
        }
    }
}
