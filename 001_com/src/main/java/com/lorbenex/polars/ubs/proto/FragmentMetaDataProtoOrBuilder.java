package com.lorbenex.polars.ubs.proto;

import com.lorbenex.polars.protobuf.ByteString;
import com.lorbenex.polars.protobuf.MessageOrBuilder;

/**
 * Read access shared by FragmentMetaDataProto and its Builder, so callers can read either without
 * building a message first.
 */
public interface FragmentMetaDataProtoOrBuilder extends
    // @@protoc_insertion_point(interface_extends:matrix.FragmentMetaDataProto)
    MessageOrBuilder {

  /**
   * <code>bytes fragmentInfo = 1;</code>
   */
  ByteString getFragmentInfo();

  /**
   * <code>bytes sliceInfo = 2;</code>
   */
  ByteString getSliceInfo();

  /**
   * <code>.matrix.FragmentSliceListProto fragmentSliceList = 3;</code>
   */
  boolean hasFragmentSliceList();
  /**
   * <code>.matrix.FragmentSliceListProto fragmentSliceList = 3;</code>
   */
  FragmentSliceListProto getFragmentSliceList();
  /**
   * <code>.matrix.FragmentSliceListProto fragmentSliceList = 3;</code>
   */
  FragmentSliceListProtoOrBuilder getFragmentSliceListOrBuilder();
}
