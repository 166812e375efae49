/*
 * Aggregates by grouping on dictionary positions or small integer ranges instead of hashing key
 * values. createIDGrouper derives one size per grouping column. It takes the dictionary handle's
 * size when that size is known, and otherwise the int range size for columns flagged in intRows.
 * It builds a LowCardIDGrouper when LowCardIDGrouper.support accepts those sizes. Any failure,
 * including a column that has neither kind of size, is logged, and the inherited grouper is used
 * instead.
 */
package com.lorbenex.polars.block.operator.aggregation;

import com.lorbenex.polars.block.operator.aggregation.grouper.IDGrouper;
import com.lorbenex.polars.block.operator.aggregation.grouper.LowCardIDGrouper;
import com.lorbenex.polars.block.planner.plan.aggregate.AggregateCall;
import com.lorbenex.polars.io.Context;
import com.lorbenex.polars.spi.data.BlockIterator;
import com.lorbenex.polars.spi.field.Field;
import com.lorbenex.polars.spi.field.context.DictionaryHandle;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LowCardAggregateOperator extends AggregateOperator {
  private static final Logger LOGGER = LoggerFactory.getLogger(
      LowCardAggregateOperator.class);
  /**
   * Indexed in parallel with groupingChannels: a dictionary handle, an int-range flag, a range
   * size and the rowsMin value for each grouping column.
   */
  private final DictionaryHandle[] dictionaryHandles;
  private final boolean[] intRows;
  private final long[] intRangeSize;
  private final int[] rowsMin;
  public LowCardAggregateOperator(BlockIterator<Context> source,
      Field[] sourceFields,
      int predicateChannel,
      int[] groupingChannels,
      boolean[] groupingChannelsShow,
      AggregateCall[] aggregateCalls,
      int limit,
      int mapThreshold,
      DictionaryHandle[] handles,
      boolean[] intRows,
      long[] intRangeSize,
      int[] rowsMin) {
    super(source, sourceFields, predicateChannel, groupingChannels, groupingChannelsShow, aggregateCalls, limit, mapThreshold);

    this.dictionaryHandles = handles;
    this.intRows = intRows;
    this.intRangeSize = intRangeSize;
    this.rowsMin = rowsMin;
  }

  @Override
  protected IDGrouper createIDGrouper() {
    try {
      int[] dictionarySize = new int[dictionaryHandles.length];
      for (int i = 0; i < dictionaryHandles.length; i++) {
        if (dictionaryHandles[i] != null &&
            dictionaryHandles[i].getDictionarySize().isPresent()) {
          dictionarySize[i] = dictionaryHandles[i].getDictionarySize().get();
        } else {
          // A column with no usable dictionary can still take the low-cardinality path if it is
          // flagged as an int-range column; its long range size is cast to int.
          if (intRows[i]) {
            dictionarySize[i] = (int) intRangeSize[i];
          } else {
            Field field = sourceFields[groupingChannels[i]];
            throw new IllegalStateException(
                "failed to get dictionary or small int of column[" + field.getName() + "]");
          }
        }
      }
      if (LowCardIDGrouper.support(dictionarySize)) {
        // intRows and rowsMin are passed to the grouper together with the sizes, so the grouper
        // can map the int-range columns.
        return new LowCardIDGrouper(dictionarySize, needDeserialize, intRows, rowsMin, limit).withMapThreshold(mapThreshold);
      }
    } catch (Exception e) {
      LOGGER.error("Failed to create grouper of LowCardIDGrouper", e);
    }
    return super.createIDGrouper();
  }
}
