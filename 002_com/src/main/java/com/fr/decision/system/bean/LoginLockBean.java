/*
 * Plain holder for one login-lock record, built either empty and filled by setters, or all at once
 * by the eight-argument constructor.
 */
package com.fr.decision.system.bean;

import java.util.Date;

/**
 * 一条登录锁定记录: 用户在某锁定对象上的密码错误次数与锁定时间
 */
public class LoginLockBean {

    private String id;
    private String userId;
    private String lockObject;
    private String lockObjectValue;
    private Date lockTime;
    private Date unlockTime;
    /**
     * Count of failed attempts; it is 0 when the record is built empty.
     */
    private int errorTime;
    /**
     * false when the record is built empty.
     */
    private boolean lock;

    public LoginLockBean() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getLockObject() {
        return lockObject;
    }

    public void setLockObject(String lockObject) {
        this.lockObject = lockObject;
    }

    public String getLockObjectValue() {
        return lockObjectValue;
    }

    public void setLockObjectValue(String lockObjectValue) {
        this.lockObjectValue = lockObjectValue;
    }

    public Date getLockTime() {
        return lockTime;
    }

    public void setLockTime(Date lockTime) {
        this.lockTime = lockTime;
    }

    public Date getUnlockTime() {
        return unlockTime;
    }

    public void setUnlockTime(Date unlockTime) {
        this.unlockTime = unlockTime;
    }

    public int getErrorTime() {
        return errorTime;
    }

    public void setErrorTime(int errorTime) {
        this.errorTime = errorTime;
    }

    public boolean isLock() {
        return lock;
    }

    public void setLock(boolean lock) {
        this.lock = lock;
    }

    /**
     * Assigns every field exactly as given, with no checks, and keeps the given Date objects
     * themselves.
     */
    public LoginLockBean(String id, String userId, String lockObject, String lockObjectValue, Date lockTime, Date unlockTime, int errorTime, boolean lock) {
        this.id = id;
        this.userId = userId;
        this.lockObject = lockObject;
        this.lockObjectValue = lockObjectValue;
        this.lockTime = lockTime;
        this.unlockTime = unlockTime;
        this.errorTime = errorTime;
        this.lock = lock;
    }
}
