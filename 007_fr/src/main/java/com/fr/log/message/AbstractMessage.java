/*
 * Persistent base for record entities: each instance gets a random UUID as its primary key and the
 * current time when it is constructed. Setters let a loaded or copied record keep its stored
 * values instead of these defaults.
 */
package com.fr.log.message;

import com.fr.third.javax.persistence.Column;
import com.fr.third.javax.persistence.Id;
import com.fr.third.javax.persistence.MappedSuperclass;
import com.fr.third.javax.persistence.Temporal;
import com.fr.third.javax.persistence.TemporalType;

import java.io.Serializable;
import java.util.Date;
import java.util.UUID;

/**
 * 记录类消息的基类，每条消息有唯一标识和记录时间
 */
@MappedSuperclass
public abstract class AbstractMessage implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * A new random value per instance, so two records built at once never share a key unless a
     * caller sets one.
     */
    @Id
    @Column(name = "uuid", length = 64)
    private String uuid = UUID.randomUUID().toString();

    /**
     * Stored as a full timestamp; the default is the construction moment, not the moment it is
     * saved.
     */
    @Column(name = "time")
    @Temporal(TemporalType.TIMESTAMP)
    private Date time = new Date();

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public Date getTime() {
        return time;
    }

    public void setTime(Date time) {
        this.time = time;
    }
}
