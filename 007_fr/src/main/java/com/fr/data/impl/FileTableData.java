/*
 * Keeps the path of a file-based table data in a config holder and bases equality, hashing and
 * cloning on that path alone, while subclasses say whether the first row holds column names.
 * Because equals only checks for FileTableData, instances of two different subclasses with the
 * same path compare equal.
 */
package com.fr.data.impl;

import com.fr.base.AbstractTableData;
import com.fr.config.holder.Conf;
import com.fr.config.holder.factory.Holders;
import com.fr.general.ComparatorUtils;

/**
 * A table data read from a file, found by its path.
 */
public abstract class FileTableData extends AbstractTableData {

    private static final long serialVersionUID = 1L;

    protected Conf<String> filePath = Holders.simple("");

    public String getFilePath() {
        return filePath.get();
    }

    public void setFilePath(String filePath) {
        this.filePath.set(filePath);
    }

    /**
     * @return whether the file's first row holds the column names
     */
    public abstract boolean needColumnName();

    @Override
    public boolean equals(Object obj) {
        return obj instanceof FileTableData && ComparatorUtils.equals(getFilePath(), ((FileTableData) obj).getFilePath());
    }

    @Override
    public int hashCode() {
        String path = getFilePath();
        // A null path hashes to 0.
        return path == null ? 0 : path.hashCode();
    }

    @Override
    @SuppressWarnings("unchecked")
    public Object clone() throws CloneNotSupportedException {
        FileTableData cloned = (FileTableData) super.clone();
        // super.clone copies only the reference, so without cloning the holder the copy and the
        // original would share it, and setting the path on one would set it on both.
        cloned.filePath = (Conf<String>) filePath.clone();
        return cloned;
    }
}
