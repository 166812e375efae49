/*
 * Read access to the task name and task id, as text or UTF-8 bytes, shared by the message and its
 * Builder.
 */
package com.lorbenex.polars.nativebridge;

import com.lorbenex.polars.protobuf.ByteString;
import com.lorbenex.polars.protobuf.MessageOrBuilder;

public interface NativeCancelRequestOrBuilder extends MessageOrBuilder {
    String getTaskName();

    ByteString getTaskNameBytes();

    String getTaskId();

    ByteString getTaskIdBytes();
}
