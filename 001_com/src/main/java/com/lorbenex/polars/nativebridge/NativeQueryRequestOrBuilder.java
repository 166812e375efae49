/*
 * Read accessors for a NativeQueryRequest, shared by the message and its builder. The has methods
 * tell whether the plan node or config sub-message is set. The Bytes methods return the string
 * fields as UTF-8 bytes.
 */
package com.lorbenex.polars.nativebridge;

import com.lorbenex.polars.proto.v2.plannode.PidPlanNodeProto;
import com.lorbenex.polars.proto.v2.plannode.PidPlanNodeProtoOrBuilder;
import com.lorbenex.polars.protobuf.ByteString;
import com.lorbenex.polars.protobuf.MessageOrBuilder;

public interface NativeQueryRequestOrBuilder extends
        MessageOrBuilder {

    boolean hasPlanNode();

    PidPlanNodeProto getPlanNode();

    PidPlanNodeProtoOrBuilder getPlanNodeOrBuilder();

    boolean hasConfig();

    QueryConfig getConfig();

    QueryConfigOrBuilder getConfigOrBuilder();

    String getTaskName();

    ByteString
    getTaskNameBytes();

    String getTaskId();

    ByteString
    getTaskIdBytes();
}
