/*
 * Contract for one operator's metrics: descriptive attributes such as title, depth, row and column
 * counts and low-cardinality channels, plus named timing ticks that can be created paused, paused,
 * resumed, recorded or stopped.
 */
package com.lorbenex.polars.metric;

import com.lorbenex.polars.tools.Ticker;

public interface OperatorMetric {

  Ticker getTicker();

  String getTitle();

  void setTitle(String title);

  int getDepth();

  void setDepth(int depth);

  long getRowSize();

  void setRowSize(long rowSize);

  int getColumnSize();

  void setColumnSize(int columnSize);

  int[] getLowCardChannels();

  void setLowCardChannels(int[] channels);

  String getId();

  void createPausedTick(String name);

  void recordAndPause(String name);

  void recordAndStop(String name);

  void pauseTick(String name);

  void resumeTick(String name);

  void setExtraInfo(String info);

  String getExtraInfo();

}
