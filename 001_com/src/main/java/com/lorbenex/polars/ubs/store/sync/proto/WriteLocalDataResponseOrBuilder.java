/*
 * Read access to elapsedTime shared by the message and its Builder, so callers can read the value
 * from either.
 */
package com.lorbenex.polars.ubs.store.sync.proto;

import com.lorbenex.polars.protobuf.MessageOrBuilder;

public interface WriteLocalDataResponseOrBuilder extends
        // @@protoc_insertion_point(interface_extends:matrix.WriteLocalDataResponse)
        MessageOrBuilder {

    /**
     * <code>int64 elapsedTime = 2;</code>
     *
     * @return The elapsedTime.
     */
    long getElapsedTime();
}
