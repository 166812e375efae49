/*
 * Serializable entry of a file listing. The four-argument constructor derives the full path from
 * the parent folder and the name, while the five-argument one takes the path as given. Every field
 * stays editable through its setter afterwards, and nothing checks that path, parent and name
 * agree.
 */
package com.fr.dp.datasource.rs.file;

import java.io.Serializable;

/**
 * A file or folder listed by a file accessor: its name, full path, parent folder, kind and
 * last-modified time (milliseconds).
 */
public class FileBean implements Serializable {

    /**
     * Fixed serialization id. Changing it makes previously serialized instances unreadable.
     */
    private static final long serialVersionUID = 7705284309114733306L;

    private String fileName;

    private String filePath;

    private String parentPath;

    private boolean directory;

    private long lastModifiedTime;

    public FileBean() {
    }

    public FileBean(String fileName, String filePath, String parentPath, boolean directory, long lastModifiedTime) {
        this.fileName = fileName;
        this.filePath = filePath;
        this.parentPath = parentPath;
        this.directory = directory;
        this.lastModifiedTime = lastModifiedTime;
    }

    /**
     * A file in the folder parentPath; its path is the folder joined with the name.
     */
    public FileBean(String fileName, String parentPath, boolean directory, long lastModifiedTime) {
        // The path is computed from the arguments before any field is set. For example, parent
        // "in" and name "a.csv" give path "in/a.csv".
        this(fileName, join(parentPath, fileName), parentPath, directory, lastModifiedTime);
    }

    /**
     * A slash is added only when the folder lacks a trailing one. ("data", "a.csv") gives
     * "data/a.csv", and so does ("data/", "a.csv"). A null or empty folder gives the name alone.
     */
    private static String join(String folder, String name) {
        if (folder == null || folder.isEmpty()) {
            return name;
        }
        return folder.endsWith("/") ? folder + name : folder + "/" + name;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getParentPath() {
        return parentPath;
    }

    public void setParentPath(String parentPath) {
        this.parentPath = parentPath;
    }

    public boolean isDirectory() {
        return directory;
    }

    public void setDirectory(boolean directory) {
        this.directory = directory;
    }

    public long getLastModifiedTime() {
        return lastModifiedTime;
    }

    public void setLastModifiedTime(long lastModifiedTime) {
        this.lastModifiedTime = lastModifiedTime;
    }
}
