package com.lorbenex.polars.nativebridge;

import com.lorbenex.polars.protobuf.MessageOrBuilder;

/**
 * 引擎级调优参数，所有字段都是 optional。
 * 字段存在位（hasXxx）用于区分"未设置"与"显式写零/false"。
 */
public interface QueryConfigOrBuilder extends
    // @@protoc_insertion_point(interface_extends:nativebridge.QueryConfig)
    MessageOrBuilder {

  /**
   * <code>optional bool enablePipelineParallel = 1;</code>
   * @return Whether the enablePipelineParallel field is set.
   */
  boolean hasEnablePipelineParallel();
  /**
   * <code>optional bool enablePipelineParallel = 1;</code>
   * @return The enablePipelineParallel.
   */
  boolean getEnablePipelineParallel();

  /**
   * <pre>
   * 并发度
   * </pre>
   *
   * <code>optional int32 pipelineParallelism = 2;</code>
   * @return Whether the pipelineParallelism field is set.
   */
  boolean hasPipelineParallelism();
  /**
   * <pre>
   * 并发度
   * </pre>
   *
   * <code>optional int32 pipelineParallelism = 2;</code>
   * @return The pipelineParallelism.
   */
  int getPipelineParallelism();

  /**
   * <code>optional int64 memoryLimit = 3;</code>
   * @return Whether the memoryLimit field is set.
   */
  boolean hasMemoryLimit();
  /**
   * <code>optional int64 memoryLimit = 3;</code>
   * @return The memoryLimit.
   */
  long getMemoryLimit();

  /**
   * <code>optional .nativebridge.DayOfWeekProto firstDayOfWeek = 4;</code>
   * @return Whether the firstDayOfWeek field is set.
   */
  boolean hasFirstDayOfWeek();
  /**
   * <code>optional .nativebridge.DayOfWeekProto firstDayOfWeek = 4;</code>
   * @return The enum numeric value on the wire for firstDayOfWeek.
   */
  int getFirstDayOfWeekValue();
  /**
   * <code>optional .nativebridge.DayOfWeekProto firstDayOfWeek = 4;</code>
   * @return The firstDayOfWeek.
   */
  DayOfWeekProto getFirstDayOfWeek();
}
