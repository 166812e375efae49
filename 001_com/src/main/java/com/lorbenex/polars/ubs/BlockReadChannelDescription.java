package com.lorbenex.polars.ubs;

/**
 * Describes a channel opened on a unified block storage file: its id, who opened it and when.
 */
public class BlockReadChannelDescription {
    private final long channelId;
    private final String owner;
    private final long openTimestamp;

    public BlockReadChannelDescription(long channelId, String owner, long openTimestamp) {
        this.channelId = channelId;
        this.owner = owner;
        this.openTimestamp = openTimestamp;
    }

    public long getChannelId() {
        return channelId;
    }

    public String getOwner() {
        return owner;
    }

    @Override
    public String toString() {
        return "BlockReadChannelDescription{" + "channelId=" + channelId + ", owner=" + owner
                + ", openTimestamp=" + openTimestamp + '}';
    }
}
