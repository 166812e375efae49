/*
 * Read-only view of a slice: its name, as a String or as raw bytes, and its header as bytes.
 */
package com.lorbenex.polars.ubs.proto;

import com.lorbenex.polars.protobuf.ByteString;
import com.lorbenex.polars.protobuf.MessageOrBuilder;

public interface FragmentSliceProtoOrBuilder extends
    // @@protoc_insertion_point(interface_extends:matrix.FragmentSliceProto)
    MessageOrBuilder {

  String getName();

  ByteString
      getNameBytes();

  ByteString getSliceHeader();
}
