/*
 * Maps a small integer index to a flush interval in milliseconds, doubling from 4 s up to 4096 s,
 * plus a 100 ms debug entry, and provides lookup by index and a short display label.
 */
package com.lorbenex.polars.lake.expand;

import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.report.common.collect.ImmutableMap;

import java.util.Map;
import java.util.Optional;

public enum ExpectInterval {
  INTERVAL_4S(1,4 * 1000),
  INTERVAL_8S(2,8 * 1000),
  INTERVAL_16S(3,16 * 1000),
  INTERVAL_32S(4,32 * 1000),
  INTERVAL_64S(5,64 * 1000),
  INTERVAL_128S(6,128 * 1000),
  INTERVAL_256S(7,256 * 1000),
  INTERVAL_512S(8,512 * 1000),
  INTERVAL_1024S(9,1024 * 1000),
  INTERVAL_2048S(10,2048 * 1000),
  INTERVAL_4096S(11,4096 * 1000),
  INTERVAL_DEBUG(100,100)
  ;


  /**
   * Built once from values(). allIndex holds the indexes in declaration order, so allIndex[0] is 1
   * and the last element is 100.
   */
  public final static Map<Integer, ExpectInterval> intervalMap;
  public final static int[] allIndex;

  static {
    ExpectInterval[] values = ExpectInterval.values();
    allIndex = new int[values.length];
    ImmutableMap.Builder<Integer, ExpectInterval> builder = ImmutableMap.builder();
    for (int i = 0; i < values.length; i++) {
      builder.put(values[i].index, values[i]);
      allIndex[i] = values[i].index;
    }
    intervalMap = builder.build();
  }

  /**
   * Returns empty for an unknown index, whereas indexOf fails its state check instead.
   */
  public static Optional<ExpectInterval> getByIndex(Integer integer) {
    return Optional.ofNullable(intervalMap.get(integer));
  }

  private final int ms;
  private final int index;

  public int getMs() {
    return ms;
  }

  public int getIndex() {
    return index;
  }

  ExpectInterval(int index, int value) {
    this.ms = value;
    this.index = index;
  }

  public static ExpectInterval indexOf(int index) {
    ExpectInterval expectInterval = intervalMap.get(index);
    Preconditions.checkState(expectInterval != null, "The index:[%s] not exist", index);
    return expectInterval;
  }

  /**
   * Converts to whole seconds, truncated, then to whole minutes once at least 60 s. For example,
   * 4000 ms gives "4s", and 128000 ms gives 128 s, which is 128/60 = 2, so "2min". The debug 100
   * ms gives "0s".
   */
  public String getDisplay() {
    int s = getMs() / 1000;
    if (s / 60 != 0) {
      return "" + s / 60 + "min";
    }
    return "" + s + "s";
  }
}
