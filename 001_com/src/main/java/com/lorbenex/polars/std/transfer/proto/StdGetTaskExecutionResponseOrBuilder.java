package com.lorbenex.polars.std.transfer.proto;

import com.lorbenex.polars.protobuf.ByteString;
import com.lorbenex.polars.protobuf.MessageOrBuilder;

/**
 * Read-only view of a task's execution progress. Stage counts by state are held as int.
 * Accumulated scheduled, CPU and blocked times are in milliseconds and held as long.
 */
public interface StdGetTaskExecutionResponseOrBuilder extends
    MessageOrBuilder {

  /**
   * <pre>
   * 任务ID
   * </pre>
   *
   * @return The taskId.
   */
  String getTaskId();
  /**
   * <pre>
   * 任务ID
   * </pre>
   *
   * @return The bytes for taskId.
   */
  ByteString
      getTaskIdBytes();

  /**
   * <pre>
   * 当前所有的stage数
   * </pre>
   *
   * @return The totalStages.
   */
  int getTotalStages();

  /**
   * <pre>
   * 排队中的stage数
   * </pre>
   *
   * @return The queuedStages.
   */
  int getQueuedStages();

  /**
   * <pre>
   * 运行中的stage数
   * </pre>
   *
   * @return The runningStages.
   */
  int getRunningStages();

  /**
   * <pre>
   * 阻塞的stage数
   * </pre>
   *
   * @return The blockedStages.
   */
  int getBlockedStages();

  /**
   * <pre>
   * 当前所有已完成的stage数
   * </pre>
   *
   * @return The completedStages.
   */
  int getCompletedStages();

  /**
   * <pre>
   * 累计调度的时间，毫秒
   * </pre>
   *
   * @return The totalScheduledTimeMs.
   */
  long getTotalScheduledTimeMs();

  /**
   * <pre>
   * 累计运行cpu的时间，毫秒
   * </pre>
   *
   * @return The totalCpuTimeMs.
   */
  long getTotalCpuTimeMs();

  /**
   * <pre>
   * 累计阻塞的时间，毫秒
   * </pre>
   *
   * @return The totalBlockedTimeMs.
   */
  long getTotalBlockedTimeMs();
}
