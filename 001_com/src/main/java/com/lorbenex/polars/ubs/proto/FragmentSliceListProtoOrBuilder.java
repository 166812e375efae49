package com.lorbenex.polars.ubs.proto;

import com.lorbenex.polars.protobuf.MessageOrBuilder;

import java.util.List;

/**
 * Read access to the collector list, shared by the message and its builder so callers can read
 * either without building. Index getters throw when the index is out of range.
 */
public interface FragmentSliceListProtoOrBuilder extends
    // @@protoc_insertion_point(interface_extends:matrix.FragmentSliceListProto)
    MessageOrBuilder {

  /**
   * <code>repeated .matrix.FragmentSliceProto collector = 1;</code>
   */
  List<FragmentSliceProto> 
      getCollectorList();
  /**
   * <code>repeated .matrix.FragmentSliceProto collector = 1;</code>
   */
  FragmentSliceProto getCollector(int index);
  /**
   * <code>repeated .matrix.FragmentSliceProto collector = 1;</code>
   */
  int getCollectorCount();
  /**
   * <code>repeated .matrix.FragmentSliceProto collector = 1;</code>
   */
  List<? extends FragmentSliceProtoOrBuilder> 
      getCollectorOrBuilderList();
  /**
   * <code>repeated .matrix.FragmentSliceProto collector = 1;</code>
   */
  FragmentSliceProtoOrBuilder getCollectorOrBuilder(
      int index);
}
