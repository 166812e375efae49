/*
 * Persistent record of a lock, mapped to table fine_record_lock. The lock and unlock times are
 * strings supplied by the caller and stored as given, while the inherited record time is stamped
 * separately when build creates the record.
 */
package com.fr.decision.record;

import com.fr.log.message.AbstractMessage;
import com.fr.third.javax.persistence.Column;
import com.fr.third.javax.persistence.Entity;
import com.fr.third.javax.persistence.Table;

import java.util.Date;

/**
 * 登录锁定记录: 被锁定的对象、锁定时间与自动解锁时间
 */
@Entity
@Table(name = "fine_record_lock")
public class LockMessage extends AbstractMessage {

    private static final long serialVersionUID = 1L;

    /**
     * 被锁定的用户名或ip
     */
    @Column(name = "lockObject")
    private String lockObject;

    @Column(name = "lockTime")
    private String lockTime;

    @Column(name = "unlockTime")
    private String unlockTime;

    /**
     * The no-argument constructor lets the persistence layer create instances; only build also
     * stamps the record time.
     */
    public LockMessage() {
    }

    /**
     * @return 时间为当前时间的记录
     */
    public static LockMessage build(String lockObject, String lockTime, String unlockTime) {
        LockMessage message = new LockMessage();
        message.lockObject = lockObject;
        message.lockTime = lockTime;
        message.unlockTime = unlockTime;
        // The record time is the moment of building, independent of whatever the lockTime string
        // says.
        message.setTime(new Date());
        return message;
    }

    public String getLockObject() {
        return lockObject;
    }

    public void setLockObject(String lockObject) {
        this.lockObject = lockObject;
    }

    public String getLockTime() {
        return lockTime;
    }

    public void setLockTime(String lockTime) {
        this.lockTime = lockTime;
    }

    public String getUnlockTime() {
        return unlockTime;
    }

    public void setUnlockTime(String unlockTime) {
        this.unlockTime = unlockTime;
    }
}
