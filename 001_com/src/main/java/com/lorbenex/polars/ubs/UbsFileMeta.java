/*
 * Read-only view of a file's metadata: opened read and write channels, state flags, several
 * timestamps, a ttl and the creating node's info.
 */
package com.lorbenex.polars.ubs;

public interface UbsFileMeta {

    BlockReadChannelDescription[] getOpenedReadChannels();

    BlockReadChannelDescription[] getOpenedWriteChannels();

    boolean isImmutable();

    boolean isCorrupted();

    boolean isFinished();

    long createTimestamp();

    long lastWriteTimestamp();

    long lastReadTimestamp();

    long lastOpenWriteTimestamp();

    long lastOpenReadTimestamp();

    long getTtl();

    String getCreatNodeInfo();

}
