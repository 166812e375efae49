/*
 * Immutable entry describing one file or directory by its name, path, parent path, directory flag
 * and last-modified time, which converts itself into the platform FileBean.
 */
package com.fr.plugin.dp.datasource.client.file;

import com.fr.dp.datasource.rs.file.FileBean;

public class FileInfo {

    private final String fileName;
    private final String filePath;
    private final String parentPath;
    private final boolean isDirectory;
    private final long lastModifiedTime;

    public FileInfo(String fileName, String filePath, String parentPath, boolean isDirectory, long lastModifiedTime) {
        this.fileName = fileName;
        this.filePath = filePath;
        this.parentPath = parentPath;
        this.isDirectory = isDirectory;
        this.lastModifiedTime = lastModifiedTime;
    }

    public FileBean toFileBean() {
        // The fields are passed in the constructor's order. All of them are final, so every call
        // yields a bean with the same values.
        return new FileBean(
                fileName,
                filePath,
                parentPath,
                isDirectory,
                lastModifiedTime
        );
    }
}
