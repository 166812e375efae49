package com.fr.dp.recyclebin.domain.entity;

import com.fr.dp.recyclebin.domain.dataobject.RecycleBinDO;

import java.util.List;

/**
 * One entry of the recycle bin as listed: the deleted task, its creator, who deleted it and when,
 * the folder path it came from and, for an API, its request path.
 */
public class RecycleBinRecordEntity {

    private String taskId;

    private String taskName;

    private String creator;

    private String deleter;

    private long deleteTime;

    private List<String> paths;

    private String apiPath;

    private boolean existTaskPath = true;

    public static RecycleBinRecordEntity of(RecycleBinDO recycleBinDO, String taskId, String taskName, String creator) {
        return of(recycleBinDO, taskId, taskName, creator, null);
    }

    public static RecycleBinRecordEntity of(RecycleBinDO recycleBinDO, String taskId, String taskName, String creator, String apiPath) {
        RecycleBinRecordEntity entity = new RecycleBinRecordEntity();
        entity.taskId = taskId;
        entity.taskName = taskName;
        entity.creator = creator;
        entity.apiPath = apiPath;
        if (recycleBinDO != null) {
            entity.deleter = recycleBinDO.getDeleter();
            entity.deleteTime = recycleBinDO.getDeleteTime();
            entity.paths = recycleBinDO.getPaths();
        }
        return entity;
    }

    public String getTaskId() {
        return taskId;
    }

    public String getTaskName() {
        return taskName;
    }

    public String getCreator() {
        return creator;
    }

    public String getDeleter() {
        return deleter;
    }

    public long getDeleteTime() {
        return deleteTime;
    }

    public List<String> getPaths() {
        return paths;
    }

    public String getApiPath() {
        return apiPath;
    }

    /**
     * Whether the folder the task came from still exists, so it can go back there.
     */
    public boolean isExistTaskPath() {
        return existTaskPath;
    }

    public void setExistTaskPath(boolean existTaskPath) {
        this.existTaskPath = existTaskPath;
    }
}
