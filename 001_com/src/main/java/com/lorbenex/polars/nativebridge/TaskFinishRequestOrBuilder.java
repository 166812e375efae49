/*
 * Read accessors for the task id, implemented by both the message and its Builder.
 */
package com.lorbenex.polars.nativebridge;

import com.lorbenex.polars.protobuf.ByteString;
import com.lorbenex.polars.protobuf.MessageOrBuilder;

public interface TaskFinishRequestOrBuilder extends MessageOrBuilder {

    String getTaskId();

    ByteString getTaskIdBytes();

}
