/*
 * Immutable wrapper around epoch milliseconds, built by Jackson from a single "timestamp"
 * property.
 */
package com.fr.dp.catalog.domain.valueobject;

import com.fr.third.fasterxml.jackson.annotation.JsonCreator;
import com.fr.third.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.Date;

public class DPTime implements Serializable {
    private final long timestamp;

    @JsonCreator
    public DPTime(@JsonProperty("timestamp") long timestamp) {
        this.timestamp = timestamp;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public static DPTime currentTime() {
        // The time is captured when this is called, from System.currentTimeMillis.
        return new DPTime(System.currentTimeMillis());
    }

    @Override
    public String toString() {
        // The timestamp is printed as a Date in the JVM default time zone rather than as raw
        // milliseconds.
        return "DPTime{" +
                "timestamp=" + new Date(timestamp) +
                '}';
    }
}
