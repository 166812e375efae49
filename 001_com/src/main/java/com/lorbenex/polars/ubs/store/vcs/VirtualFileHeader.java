/*
 * Defines the metadata a virtual file keeps in its header: an available or deleted flag, appended
 * info text, and counters and open and close timestamps for reads, writes and gc passes, plus a
 * creation timestamp. Each close method pairs with its increase method, and persist writes the
 * header state out.
 */
package com.lorbenex.polars.ubs.store.vcs;

import com.lorbenex.polars.ubs.proto.MatrixLocalFileStatusProto;

/**
 * 一个虚拟文件所占用header文件(metadata)的部分
 */
public interface VirtualFileHeader {
    boolean isAvailable();

    boolean isDelete();

    void appendInfo(String info);

    String getInfo();

    void increaseReadCount();

    long getReadCount();

    long getLastOpenReadTimestamp();

    void increaseWriteCount();

    long getWriteCount();

    long getLastOpenWriteTimestamp();

    void increaseGcCount();

    long getGcCount();

    long getLastOpenGcTimestamp();

    long getLastCloseGcTimestamp();

    MatrixLocalFileStatusProto getFlag();

    long getLastCloseWriteTimestamp();

    long getLastCloseReadTimestamp();

    void closeRead();

    void closeWrite();

    void closeGc();

    void markDelete();

    void markAvailable();

    long getCreateTimestamp();

    void persist();
}
