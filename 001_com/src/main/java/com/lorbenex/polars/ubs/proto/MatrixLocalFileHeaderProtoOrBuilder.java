/*
 * Read accessors shared by the MatrixLocalFileHeaderProto message and its builder: counters, open
 * and close timestamps, a status flag and raw info bytes.
 */
package com.lorbenex.polars.ubs.proto;

import com.lorbenex.polars.protobuf.ByteString;
import com.lorbenex.polars.protobuf.MessageOrBuilder;

public interface MatrixLocalFileHeaderProtoOrBuilder extends MessageOrBuilder {
    long getCreateTimestamp();

    long getReadCount();

    long getWriteCount();

    long getGcCount();

    long getLastOpenReadTimestamp();

    long getLastOpenWriteTimestamp();

    long getLastOpenGcTimestamp();

    long getLastCloseReadTimestamp();

    long getLastCloseWriteTimestamp();

    long getLastCloseGcTimestamp();

    /**
     * Gives the flag's raw enum number, which is kept even when no MatrixLocalFileStatusProto
     * constant matches it.
     */
    int getFlagValue();

    MatrixLocalFileStatusProto getFlag();

    ByteString getInfo();
}
