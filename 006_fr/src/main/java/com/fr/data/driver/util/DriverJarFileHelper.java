/*
 * Manages driver jar files under the work directory, resolving every relative path against it.
 * delete removes files and directories, and when a file cannot be deleted it renames it to its
 * name plus ".deleted". removeDeletedJar later deletes files with that suffix, either in one
 * directory or in each subdirectory of drivers.
 */
package com.fr.data.driver.util;

import com.fr.log.FineLoggerFactory;
import com.fr.stable.StableUtils;
import com.fr.workspace.WorkContext;

import java.io.File;
import java.io.IOException;

/**
 * 自定义驱动包文件的维护。驱动包放在工作目录的drivers/驱动名下；
 * 正在使用而删不掉的包改名为*.deleted，下次启动时再删除。
 */
public class DriverJarFileHelper {

    public static final String DRIVERS_DIR = "drivers";
    public static final String DELETED_SUFFIX = ".deleted";

    private DriverJarFileHelper() {
    }

    /**
     * Absolute path of a path relative to the work directory.
     */
    public static String absolutePath(String relativePath) {
        return StableUtils.pathJoin(WorkContext.getCurrent().getPath(), relativePath);
    }

    /**
     * Removes the jars marked as deleted under every driver directory.
     */
    public static void removeDeletedJar() {
        // listFiles gives null when drivers is missing or is not a directory, which counts as
        // nothing to do.
        File[] driverDirs = new File(absolutePath(DRIVERS_DIR)).listFiles(File::isDirectory);
        if (driverDirs == null) {
            return;
        }
        for (File dir : driverDirs) {
            removeDeletedJar(dir);
        }
    }

    public static void removeDeletedJar(File dir) {
        // Only direct children whose names end in .deleted are removed; subdirectories are not
        // searched, and a file that still cannot be deleted stays, with a warning.
        File[] files = dir.listFiles((d, name) -> name.endsWith(DELETED_SUFFIX));
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (!file.delete()) {
                FineLoggerFactory.getLogger().warn("[Driver] Cannot delete {}", file.getPath());
            }
        }
    }

    /**
     * Deletes the file or directory; a file that cannot go now is marked as deleted.
     */
    public static void delete(File file) throws IOException {
        if (!file.exists()) {
            return;
        }
        // Children go first because a non-empty directory cannot be deleted; a directory still
        // holding a marked file is kept with a warning rather than an exception.
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    delete(child);
                }
            }
            if (!file.delete() && file.exists()) {
                FineLoggerFactory.getLogger().warn("[Driver] Directory {} kept, it still holds files in use", file.getPath());
            }
            return;
        }
        // A file already marked is left alone, so deleting it again never produces
        // name.deleted.deleted.
        if (file.getName().endsWith(DELETED_SUFFIX) || file.delete()) {
            return;
        }
        // For example, drivers/x/a.jar that cannot be deleted becomes drivers/x/a.jar.deleted;
        // only a failed rename throws.
        File marked = new File(file.getPath() + DELETED_SUFFIX);
        if (!file.renameTo(marked)) {
            throw new IOException("Cannot delete " + file.getPath());
        }
    }
}
