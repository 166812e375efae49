/*
 * Read-only view of the integer field, shared by the message and its builder.
 */
package com.solberix.spider.rpc.generated;

import com.lorbenex.grpc.shaded.com.google.protobuf.MessageOrBuilder;

public interface IntInfoOrBuilder extends
        MessageOrBuilder {

    /**
     * <code>int32 data = 1;</code>
     */
    int getData();
}
