package com.lorbenex.polars.record.proto;

import com.lorbenex.polars.protobuf.MessageOrBuilder;

/**
 * Read access shared by UnionDescriptor and its builder. getRecordBaseDesc never yields null, so
 * check hasRecordBaseDesc for presence.
 */
public interface UnionDescriptorOrBuilder extends
    MessageOrBuilder {
  
  /**
   * <code>.lake.StoreInfo _RecordBaseDesc = 1;</code>
   * @return Whether the rECORDBASEDESC field is set.
   */
  boolean hasRecordBaseDesc();
  /**
   * <code>.lake.StoreInfo _RecordBaseDesc = 1;</code>
   * @return The rECORDBASEDESC.
   */
  StoreInfo getRecordBaseDesc();
  /**
   * <code>.lake.StoreInfo _RecordBaseDesc = 1;</code>
   */
  StoreInfoOrBuilder getRecordBaseDescOrBuilder();
}
