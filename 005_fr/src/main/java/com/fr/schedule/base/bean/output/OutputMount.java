/*
 * Holds where a mount output action puts the result in the directory tree: an entry name, a folder
 * path and a description. It runs once per user, on each user's result, and
 * createOutputActionEntity copies the base fields and these three values into the mount row.
 */
package com.fr.schedule.base.bean.output;

import com.fr.schedule.base.entity.output.OutputMountEntity;
import com.fr.schedule.base.type.RunType;

/**
 * Mounts the result in the platform's directory tree under a folder.
 */
public class OutputMount extends BaseOutputAction {

    private static final long serialVersionUID = 1L;

    private String folderEntryName;

    private String folderPath;

    private String folderDescription;

    public OutputMount() {
        setActionName("OutputMount");
    }

    public String getFolderEntryName() {
        return folderEntryName;
    }

    public void setFolderEntryName(String folderEntryName) {
        this.folderEntryName = folderEntryName;
    }

    public String getFolderPath() {
        return folderPath;
    }

    public void setFolderPath(String folderPath) {
        this.folderPath = folderPath;
    }

    public String getFolderDescription() {
        return folderDescription;
    }

    public void setFolderDescription(String folderDescription) {
        this.folderDescription = folderDescription;
    }

    @Override
    public RunType runType() {
        return RunType.MOUNT_DIR;
    }

    @Override
    public boolean willExecuteByUser() {
        // True, so each user's own result gets mounted.
        return true;
    }

    @Override
    public OutputMountEntity createOutputActionEntity() {
        OutputMountEntity entity = new OutputMountEntity();
        // fillEntity first gives the mount row the base row's id, output id, result URL and action
        // name.
        fillEntity(entity);
        entity.setFolderEntryName(folderEntryName);
        entity.setFolderPath(folderPath);
        entity.setFolderDescription(folderDescription);
        return entity;
    }
}
