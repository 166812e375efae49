/*
 * Holds four notification switches: task errors, deletion of a source table being synced, DDL, and
 * detailed notices. As primitives they default to false, so an absent value reads as off.
 */
package com.fr.dp.conf.bean;

public class NotifyContent {
    private boolean taskError;
    private boolean syncingSourceTableDeleted;
    private boolean notifyInDetail;
    private boolean ddl;

    public boolean isTaskError() {
        return taskError;
    }

    public void setTaskError(boolean taskError) {
        this.taskError = taskError;
    }

    public boolean isDdl() {
        return ddl;
    }

    public void setDdl(boolean ddl) {
        this.ddl = ddl;
    }

    public boolean isNotifyInDetail() {
        return notifyInDetail;
    }

    public void setNotifyInDetail(boolean notifyInDetail) {
        this.notifyInDetail = notifyInDetail;
    }

    public boolean isSyncingSourceTableDeleted() {
        return syncingSourceTableDeleted;
    }

    public void setSyncingSourceTableDeleted(boolean syncingSourceTableDeleted) {
        this.syncingSourceTableDeleted = syncingSourceTableDeleted;
    }
}
