package com.fr.stable;

import java.io.File;
import java.io.IOException;
import java.util.Collection;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Common helpers: paths, files, numbers, joining.
 */
public class CommonUtils {

    private static final Set<String> FILES_TO_DELETE = ConcurrentHashMap.newKeySet();

    private CommonUtils() {
    }

    public static String pathJoin(String... paths) {
        return StableUtils.pathJoin(paths);
    }

    public static Number string2Number(String text) {
        return StableUtils.string2Number(text);
    }

    public static boolean isNumber(String text) {
        return StableUtils.isNumber(text);
    }

    public static String join(Object[] array, String separator) {
        return StringUtils.join(separator, array);
    }

    public static String join(Collection<?> collection, String separator) {
        return collection == null ? null : StringUtils.join(separator, collection.toArray());
    }

    public static boolean deleteFile(File file) {
        return StableUtils.deleteFile(file);
    }

    /**
     * Creates the file, and its directories, when it does not exist.
     */
    public static void makeSureFileExist(File file) throws IOException {
        if (file.exists()) {
            return;
        }
        File parent = file.getParentFile();
        if (parent != null) {
            StableUtils.mkdirs(parent);
        }
        file.createNewFile();
    }

    /**
     * Marks a file or directory to be deleted by the next deleteRegisteredFiles.
     */
    public static void registerFileToDelete(String path) {
        if (path != null) {
            FILES_TO_DELETE.add(path);
        }
    }

    /**
     * Deletes the files marked with registerFileToDelete.
     */
    public static void deleteRegisteredFiles() {
        for (String path : FILES_TO_DELETE) {
            StableUtils.deleteFile(new File(path));
            FILES_TO_DELETE.remove(path);
        }
    }

    /**
     * Feature version of the running Java, e.g. 17.
     */
    public static int getMajorJavaVersion() {
        return Runtime.version().feature();
    }
}
