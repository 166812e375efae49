/*
 * Combines a LockStatusBean with a used flag and an int publish status into one status record. The
 * create factory sets all three through the setters. Nothing checks the lock status, so null is
 * accepted. equals compares the two primitives before the lock status. clone passes the lock
 * status through BeanCloneUtils.cloneBean and copies the primitives directly.
 */
package com.solberix.burger.api.bean.configuration.status;

import com.solberix.burger.api.bean.configuration.status.lock.LockStatusBean;
import com.solberix.foundation.api.bean.Bean;
import com.solberix.foundation.api.bean.BeanCloneUtils;
import com.fr.stable.AssistUtils;

/**
 * 表、业务包、文件夹的状态
 */
public class ItemStatusBean implements Bean {
    private LockStatusBean lockStatus;
    private boolean used;
    private int publishStatus;

    /**
     * The lockStatus reference is stored as passed, so the caller and this bean share the same
     * LockStatusBean.
     */
    public static ItemStatusBean create(LockStatusBean lockStatus, boolean used, int publishStatus) {
        ItemStatusBean result = new ItemStatusBean();
        result.setLockStatus(lockStatus);
        result.setUsed(used);
        result.setPublishStatus(publishStatus);
        return result;
    }

    public LockStatusBean getLockStatus() {
        return lockStatus;
    }

    public void setLockStatus(LockStatusBean lockStatus) {
        this.lockStatus = lockStatus;
    }

    public boolean isUsed() {
        return used;
    }

    public void setUsed(boolean used) {
        this.used = used;
    }

    public int getPublishStatus() {
        return publishStatus;
    }

    public void setPublishStatus(int publishStatus) {
        this.publishStatus = publishStatus;
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof ItemStatusBean
                && AssistUtils.equals(used, ((ItemStatusBean) obj).used)
                && AssistUtils.equals(publishStatus, ((ItemStatusBean) obj).publishStatus)
                && AssistUtils.equals(lockStatus, ((ItemStatusBean) obj).lockStatus);
    }

    @Override
    public int hashCode() {
        return AssistUtils.hashCode(lockStatus, used, publishStatus);
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }

    @Override
    public ItemStatusBean clone() {
        ItemStatusBean result = new ItemStatusBean();
        // lockStatus is a bean reference rather than a primitive, so it goes through cloneBean
        // instead of being assigned.
        result.setLockStatus(BeanCloneUtils.cloneBean(lockStatus));
        result.setUsed(used);
        result.setPublishStatus(publishStatus);
        return result;
    }
}
