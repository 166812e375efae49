/*
 * Immutable record of one publication: version number, publisher name, publish time and
 * description.
 */
package com.fr.dp.catalog.domain.valueobject;

import com.fr.third.fasterxml.jackson.annotation.JsonCreator;
import com.fr.third.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

public class PublishInfo implements Serializable {
    private static final long serialVersionUID = -1039294764766437835L;
    private final Integer version;
    private final String userName;
    private final DPTime publishTime;
    private final String describe;

    /**
     * Jackson reads publishTime as raw milliseconds and wraps it in a DPTime. getPublishTime
     * unwraps it again, so the value stays a plain number outside this class.
     */
    @JsonCreator
    public PublishInfo(@JsonProperty("version") Integer version,
                       @JsonProperty("userName") String userName,
                       @JsonProperty("publishTime") long publishTime,
                       @JsonProperty("describe") String describe) {
        this.version = version;
        this.userName = userName;
        this.publishTime = new DPTime(publishTime);
        this.describe = describe;
    }

    public PublishInfo(Integer version, String userName, String describe) {
        this(version, userName, DPTime.currentTime().getTimestamp(), describe);
    }

    /**
     * Used when no version number is known; -1 is stored as the version and the current time is
     * stamped.
     */
    public PublishInfo(String userName, String describe) {
        this(-1, userName, DPTime.currentTime().getTimestamp(), describe);
    }

    public Integer getVersion() {
        return version;
    }

    public String getUserName() {
        return userName;
    }

    public long getPublishTime() {
        return publishTime.getTimestamp();
    }

    public String getDescribe() {
        return describe;
    }
}
