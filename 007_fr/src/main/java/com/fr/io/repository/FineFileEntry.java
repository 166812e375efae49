/*
 * Holds one repository entry's path, directory flag, size and modification time. getName extracts
 * the last path segment and accepts either separator.
 */
package com.fr.io.repository;

import java.io.Serializable;

/**
 * 资源仓库中的文件或文件夹
 */
public class FineFileEntry implements Serializable {

    private static final long serialVersionUID = 1L;

    private final String path;
    private boolean directory;
    private long size;
    private long timestamp;

    /**
     * @param path 相对仓库的路径
     */
    public FineFileEntry(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    /**
     * @return 路径的最后一段
     */
    public String getName() {
        if (path == null) {
            return null;
        }
        String p = path;
        // Trailing separators are dropped first, so "dir/sub/" becomes "dir/sub" before the last
        // segment is taken. A single character is never trimmed away.
        while (p.length() > 1 && (p.endsWith("/") || p.endsWith("\\"))) {
            p = p.substring(0, p.length() - 1);
        }
        // The separator that appears last wins, so "a\b/c" gives "c" and "dir/sub" gives "sub". A
        // path with no separator is returned whole.
        int index = Math.max(p.lastIndexOf('/'), p.lastIndexOf('\\'));
        return index < 0 ? p : p.substring(index + 1);
    }

    public boolean isDirectory() {
        return directory;
    }

    public void setDirectory(boolean directory) {
        this.directory = directory;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    /**
     * @return 最后修改时间(毫秒)
     */
    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    /**
     * Returns the path itself, which is null when the entry was built with a null path.
     */
    @Override
    public String toString() {
        return path;
    }
}
