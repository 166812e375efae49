/*
 * Value object naming where a task's output channel lives: a host URI, a task id and a channel
 * number. Equality is based on these values, so instances work as map or set keys.
 */
package com.lorbenex.polars.data.service;

import java.net.URI;
import java.util.Objects;

/**
 * {@link DataLocation} 记录了数据所在的位置。
 */
public class DataLocation {
    private final URI host;
    private final String taskId;
    private final int channel;

    public DataLocation(URI host, String taskId, int channel) {
        this.host = host;
        this.taskId = taskId;
        this.channel = channel;
    }

    /**
     * The two-argument form defaults the channel to 0.
     */
    public DataLocation(URI host, String taskId) {
        this(host, taskId, 0);
    }

    public URI getHost() {
        return host;
    }

    public String getTaskId() {
        return taskId;
    }

    public int getChannel() {
        return channel;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // The getClass comparison, rather than instanceof, means a subclass instance never equals
        // a plain DataLocation, which keeps equals symmetric.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        DataLocation that = (DataLocation) o;
        return channel == that.channel &&
                Objects.equals(host, that.host) &&
                Objects.equals(taskId, that.taskId);
    }

    @Override
    public int hashCode() {
        // Hashes exactly the three fields that equals compares, so equal locations always produce
        // equal hashes.
        return Objects.hash(host, taskId, channel);
    }

    @Override
    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append("host:").append(host);
        sb.append(", taskId:'").append(taskId).append('\'');
        sb.append(", channel:").append(channel);
        return sb.toString();
    }
}
