/*
 * Read view shared by StdTaskTestRequest and its Builder; adds no members.
 */
package com.lorbenex.polars.std.transfer.proto;

import com.lorbenex.polars.protobuf.MessageOrBuilder;

public interface StdTaskTestRequestOrBuilder extends
        MessageOrBuilder {

}
