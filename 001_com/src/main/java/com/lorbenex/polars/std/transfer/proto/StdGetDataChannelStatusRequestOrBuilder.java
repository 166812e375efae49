package com.lorbenex.polars.std.transfer.proto;

import com.lorbenex.polars.protobuf.MessageOrBuilder;

/**
 * Read access shared by the message and its builder.
 */
public interface StdGetDataChannelStatusRequestOrBuilder extends 
    MessageOrBuilder {

  /**
   * @return Whether the channelId field is set.
   */
  boolean hasChannelId();
  /**
   * @return The channelId.
   */
  StdDataChannelIdentity getChannelId();

  /**
   * Gives the nested value without forcing a built copy.
   */
  StdDataChannelIdentityOrBuilder getChannelIdOrBuilder();
}
