package com.fr.dp.recyclebin.domain.dataobject;

import java.io.Serializable;
import java.util.List;

/**
 * Marks a catalog entry as deleted into the recycle bin: who deleted it, when, and the folder path
 * it was in.
 */
public class RecycleBinDO implements Serializable {

    private static final long serialVersionUID = -3174128573624311071L;

    private boolean deleted;

    private String deleter;

    private long deleteTime;

    private List<String> paths;

    public RecycleBinDO() {
    }

    /**
     * Deleted now by deleter, from the folder path paths.
     */
    public static RecycleBinDO of(String deleter, List<String> paths) {
        RecycleBinDO recycleBinDO = new RecycleBinDO();
        recycleBinDO.deleted = true;
        recycleBinDO.deleter = deleter;
        recycleBinDO.deleteTime = System.currentTimeMillis();
        recycleBinDO.paths = paths;
        return recycleBinDO;
    }

    public boolean isDeleted() {
        return deleted;
    }

    public void setDeleted(boolean deleted) {
        this.deleted = deleted;
    }

    public String getDeleter() {
        return deleter;
    }

    public void setDeleter(String deleter) {
        this.deleter = deleter;
    }

    public long getDeleteTime() {
        return deleteTime;
    }

    public void setDeleteTime(long deleteTime) {
        this.deleteTime = deleteTime;
    }

    public List<String> getPaths() {
        return paths;
    }

    public void setPaths(List<String> paths) {
        this.paths = paths;
    }
}
