package com.lorbenex.polars.ubs.proto;

import com.lorbenex.polars.protobuf.ByteString;
import com.lorbenex.polars.protobuf.MessageOrBuilder;

/**
 * Read view shared by TierProto and its Builder, so code that only reads fields can take either.
 * diskPath is offered both as text and as UTF-8 bytes, and tierType both as an enum and as its raw
 * wire number.
 */
public interface TierProtoOrBuilder extends
    MessageOrBuilder {

  /**
   * <code>.matrix.TierType tierType = 1;</code>
   * @return The enum numeric value on the wire for tierType.
   */
  int getTierTypeValue();
  /**
   * <code>.matrix.TierType tierType = 1;</code>
   * @return The tierType.
   */
  TierType getTierType();

  /**
   * <code>string diskPath = 2;</code>
   * @return The diskPath.
   */
  String getDiskPath();
  /**
   * <code>string diskPath = 2;</code>
   * @return The bytes for diskPath.
   */
  ByteString
      getDiskPathBytes();

  /**
   * <pre>
   * Slice metadata
   * </pre>
   *
   * <code>int64 sliceSerialId = 3;</code>
   * @return The sliceSerialId.
   */
  long getSliceSerialId();

  /**
   * <code>int64 sliceIndex = 4;</code>
   * @return The sliceIndex.
   */
  long getSliceIndex();

  /**
   * <code>int64 dataOffset = 5;</code>
   * @return The dataOffset.
   */
  long getDataOffset();

  /**
   * <code>int64 dataLength = 6;</code>
   * @return The dataLength.
   */
  long getDataLength();
}
