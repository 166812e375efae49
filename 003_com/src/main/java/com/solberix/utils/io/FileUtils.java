package com.solberix.utils.io;

import java.io.File;

/**
 * File checks on local paths.
 */
public class FileUtils {

    private FileUtils() {
    }

    /**
     * @return whether a regular file exists at the path; false for a null path or a directory
     */
    public static boolean existFile(String path) {
        return path != null && new File(path).isFile();
    }
}
