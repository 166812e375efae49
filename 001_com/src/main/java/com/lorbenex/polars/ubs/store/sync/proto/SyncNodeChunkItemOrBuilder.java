package com.lorbenex.polars.ubs.store.sync.proto;

import com.lorbenex.polars.protobuf.MessageOrBuilder;

import java.util.List;

/**
 * Read access shared by SyncNodeChunkItem and its Builder. getNodeInfo never signals absence;
 * hasNodeInfo does.
 */
public interface SyncNodeChunkItemOrBuilder extends
    // @@protoc_insertion_point(interface_extends:matrix.SyncNodeChunkItem)
    MessageOrBuilder {

  /**
   * <code>.matrix.SyncNodeInfo nodeInfo = 1;</code>
   */
  boolean hasNodeInfo();
  /**
   * <code>.matrix.SyncNodeInfo nodeInfo = 1;</code>
   */
  com.lorbenex.polars.ubs.store.sync.proto.SyncNodeInfo getNodeInfo();
  /**
   * <code>.matrix.SyncNodeInfo nodeInfo = 1;</code>
   */
  com.lorbenex.polars.ubs.store.sync.proto.SyncNodeInfoOrBuilder getNodeInfoOrBuilder();

  /**
   * <code>repeated sint64 chunkIds = 3;</code>
   */
  List<Long> getChunkIdsList();
  /**
   * <code>repeated sint64 chunkIds = 3;</code>
   */
  int getChunkIdsCount();
  /**
   * <code>repeated sint64 chunkIds = 3;</code>
   */
  long getChunkIds(int index);
}
