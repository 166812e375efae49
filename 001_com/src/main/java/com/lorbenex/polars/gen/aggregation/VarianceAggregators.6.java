package com.lorbenex.polars.gen.aggregation;

import com.lorbenex.polars.block.operator.aggregation.Aggregator;
import com.lorbenex.polars.spi.data.column.DataColumn;
import com.lorbenex.polars.spi.data.column.DataColumnBuilder;
import com.lorbenex.polars.spi.data.column.DataColumnCreator;
import com.lorbenex.polars.spi.data.column.DataColumnCreatorFactory;
import com.lorbenex.polars.spi.data.type.DataTypes;
import com.lorbenex.polars.spi.field.FieldType;
import com.lorbenex.polars.spi.field.FieldTypes;
import com.lorbenex.polars.tools.array.BooleanBigArray;
import com.lorbenex.polars.tools.array.DoubleBigArray;
import com.lorbenex.polars.tools.array.IntBigArray;
import com.lorbenex.polars.utils.Utils;

// Aggregators computing variance and standard deviation over float columns, in nullable and
// non-nullable forms, with plain and detailed (sum2, sum, count) outputs.
public class VarianceAggregators {
  // nullable float variance agg
  public static class NullableFloatVarianceAggregate implements Aggregator {

    /**
     * Per-group state for the population variance of a nullable float column: running sum, sum of
     * squares and count, indexed by group id. returnType is static, so every instance of this
     * class reports the same result type.
     */
    static FieldType returnType;
    DoubleBigArray sumArray;
    DoubleBigArray sum2Array;
    IntBigArray counts;
    /**
     * A true entry marks a group that has received at least one non-null value. Groups left false
     * are output as null.
     */
    BooleanBigArray nulls;

    int outputCursor = 0;

    public NullableFloatVarianceAggregate() {
      this.sumArray = new DoubleBigArray();
      this.sum2Array = new DoubleBigArray();
      this.counts = new IntBigArray();
      this.nulls = new BooleanBigArray();
    }

    /**
     * Emits one running variance per input row, covering all values seen so far for that row's
     * group, including the current one. Rows with group -1 give null.
     */
    public DataColumn executeCumulative(DataColumn dc, int rowSize, int[] groupIds) {
      DataColumnBuilder builder = Utils.create(getResultType(), groupIds.length);
      for (int row = 0; row < rowSize; row++) {
        int groupId = groupIds[row];
        if (groupId == -1) {
          builder.writeNull();
          continue;
        }

        // A null value leaves the state untouched. It repeats the group's current variance, or
        // gives null if the group has no values yet.
        if (dc.isNull(row)) {
          int c = counts.get(groupId);
          if (c == 0) {
            builder.writeNull();
          } else {
            double sum = sumArray.get(groupId);
            double sum2 = sum2Array.get(groupId);
            // Population variance as E[x^2] - mean^2. For values 1, 2, 3: sum=6, sum2=14, c=3, so
            // (14 - 6/3*6)/3 = 0.667. Math.abs clips the small negative result that rounding can
            // produce when all values are nearly equal.
            builder.writeDouble(Math.abs((sum2 - sum / c * sum ) / c));
          }
        } else {
          nulls.set(groupId, true);
          // The float is widened to double before squaring, so val*val is computed in double
          // precision.
          double val = dc.getFloat(row);
          sumArray.add(groupId, val);
          sum2Array.add(groupId, val * val);
          counts.increment(groupId);

          int cnt = counts.get(groupId);
          double sum = sumArray.get(groupId);
          double sum2 = sum2Array.get(groupId);
          builder.writeDouble(Math.abs((sum2 - sum / cnt * sum) / cnt));
        }
      }
      return builder.build();
    }

    /**
     * Null rows and rows with group -1 are skipped. Only non-null values change sum, sum2 and
     * count.
     */
    public void execute(DataColumn dc, int rowSize, int[] groupIds) {
      for (int row = 0; row < rowSize; row++) {
        int groupId = groupIds[row];
        if (groupId != -1 && !dc.isNull(row)) {
          nulls.set(groupId, true);
          double val = dc.getFloat(row);
          sumArray.add(groupId, val);
          sum2Array.add(groupId, val * val);
          counts.increment(groupId);
        }
      }
    }

    /**
     * Builds a new aggregate sized for newGroupCount groups and leaves this instance unchanged.
     * oldId runs over the first rowSize old groups, newGroupIds maps each one to its new id, and
     * -1 drops it. When several old groups map to one new id they are summed. This works because
     * sum, sum2 and count are additive, unlike the variance itself.
     */
    public NullableFloatVarianceAggregate merge(int rowSize, int[] newGroupIds, int newGroupCount) {
      NullableFloatVarianceAggregate result = new NullableFloatVarianceAggregate();
      result.ensureCapacity(newGroupCount);

      for (int oldId = 0; oldId < rowSize; oldId++) {
        int groupId = newGroupIds[oldId];
        // Old groups that never saw a value are not copied, so a new group stays null unless some
        // source group had a value.
        if (groupId != -1 && nulls.get(oldId)) {
          result.nulls.set(groupId, true);
          result.sumArray.add(groupId, sumArray.get(oldId));
          result.sum2Array.add(groupId, sum2Array.get(oldId));
          result.counts.add(groupId, counts.get(oldId));
        }
      }
      return result;
    }

    /**
     * All arrays grow together, so every group id below groupCount is valid in each of them.
     */
    public void ensureCapacity(int groupCount) {
      sumArray.ensureCapacity(groupCount);
      sum2Array.ensureCapacity(groupCount);
      counts.ensureCapacity(groupCount);
      nulls.ensureCapacity(groupCount);
    }

    /**
     * Covers group ids from startGroupId inclusive to endGroupId exclusive.
     */
    public DataColumn getOutput(int startGroupId, int endGroupId) {
      DataColumnBuilder ret = Utils.create(getResultType(), endGroupId - startGroupId + 1);

      for(int i = startGroupId; i < endGroupId; i++ ) {
        if (!nulls.get(i)) {
          ret.writeNull();
        } else {
          double sum = sumArray.get(i);
          double sum2 = sum2Array.get(i);
          int cnt = counts.get(i);
          ret.writeDouble(Math.abs((sum2 - sum / cnt * sum) / cnt));
        }
      }

      return ret.build();
    }

    @Override
    public DataColumn getNullableOutput(int[] groupIds) {
      int rowSize = groupIds.length;
      // Rows with a negative group id give null, so the result type is wrapped as nullable.
      DataColumnBuilder ret = Utils.create(FieldTypes.createNullable(getResultType()), rowSize);

      for (int i = 0; i < rowSize; i++) {
        int groupId = groupIds[i];
        if (groupId < 0) {
          ret.writeNull();
        } else if (!nulls.get(groupId)) {
          ret.writeNull();
        } else {
          double sum = sumArray.get(groupId);
          double sum2 = sum2Array.get(groupId);
          int cnt = counts.get(groupId);
          ret.writeDouble(Math.abs((sum2 - sum / cnt * sum) / cnt));
        }
      }
      return ret.build();
    }

    public FieldType getResultType() {
      return returnType;
    }

    public long getRetainedSize() {
      return sumArray.getRetainedSize() +
          sum2Array.getRetainedSize() +
          counts.getRetainedSize() +
          nulls.getRetainedSize();
    }

    /**
     * The arrays are replaced, not cleared, so capacity reserved by ensureCapacity is dropped and
     * must be requested again.
     */
    public void reset() {
      this.sumArray = new DoubleBigArray();
      this.sum2Array = new DoubleBigArray();
      this.counts = new IntBigArray();
      this.nulls = new BooleanBigArray();
      this.outputCursor = 0;
    }
  }

  /**
   * Same state and input handling as NullableFloatVarianceAggregate. The final outputs carry the
   * raw sum2, sum and count per group so they can be combined further, while executeCumulative
   * still emits the variance.
   */
  public static class NullableFloatVarianceDetailsAggregate implements Aggregator {

    static FieldType returnType;
    DoubleBigArray sumArray;
    DoubleBigArray sum2Array;
    IntBigArray counts;
    BooleanBigArray nulls;
    static final DataColumnCreator elementBuilderFactory = DataColumnCreatorFactory.getInstance(DataTypes.DOUBLE);

    int outputCursor = 0;

    public NullableFloatVarianceDetailsAggregate() {
      this.sumArray = new DoubleBigArray();
      this.sum2Array = new DoubleBigArray();
      this.counts = new IntBigArray();
      this.nulls = new BooleanBigArray();
    }

    public DataColumn executeCumulative(DataColumn dc, int rowSize, int[] groupIds) {
      DataColumnBuilder builder = Utils.create(getResultType(), groupIds.length);
      for (int row = 0; row < rowSize; row++) {
        int groupId = groupIds[row];
        if (groupId == -1) {
          builder.writeNull();
          continue;
        }

        if (dc.isNull(row)) {
          int c = counts.get(groupId);
          if (c == 0) {
            builder.writeNull();
          } else {
            double sum = sumArray.get(groupId);
            double sum2 = sum2Array.get(groupId);
            builder.writeDouble(Math.abs((sum2 - sum / c * sum ) / c));
          }
        } else {
          nulls.set(groupId, true);
          double val = dc.getFloat(row);
          sumArray.add(groupId, val);
          sum2Array.add(groupId, val * val);
          counts.increment(groupId);

          int cnt = counts.get(groupId);
          double sum = sumArray.get(groupId);
          double sum2 = sum2Array.get(groupId);
          builder.writeDouble(Math.abs((sum2 - sum / cnt * sum) / cnt));
        }
      }
      return builder.build();
    }

    public void execute(DataColumn dc, int rowSize, int[] groupIds) {
      for (int row = 0; row < rowSize; row++) {
        int groupId = groupIds[row];
        if (groupId != -1 && !dc.isNull(row)) {
          nulls.set(groupId, true);
          double val = dc.getFloat(row);
          sumArray.add(groupId, val);
          sum2Array.add(groupId, val * val);
          counts.increment(groupId);
        }
      }
    }

    public NullableFloatVarianceDetailsAggregate merge(int rowSize, int[] newGroupIds, int newGroupCount) {
      NullableFloatVarianceDetailsAggregate result = new NullableFloatVarianceDetailsAggregate();
      result.ensureCapacity(newGroupCount);

      for (int oldId = 0; oldId < rowSize; oldId++) {
        int groupId = newGroupIds[oldId];
        if (groupId != -1 && nulls.get(oldId)) {
          result.nulls.set(groupId, true);
          result.sumArray.add(groupId, sumArray.get(oldId));
          result.sum2Array.add(groupId, sum2Array.get(oldId));
          result.counts.add(groupId, counts.get(oldId));
        }
      }
      return result;
    }

    public void ensureCapacity(int groupCount) {
      sumArray.ensureCapacity(groupCount);
      sum2Array.ensureCapacity(groupCount);
      counts.ensureCapacity(groupCount);
      nulls.ensureCapacity(groupCount);
    }

    public DataColumn getOutput(int startGroupId, int endGroupId) {
      DataColumnBuilder ret = Utils.create(getResultType(), endGroupId - startGroupId + 1);

      for(int i = startGroupId; i < endGroupId; i++ ) {
        if (!nulls.get(i)) {
          ret.writeNull();
        } else {
          double sum = sumArray.get(i);
          double sum2 = sum2Array.get(i);
          int cnt = counts.get(i);
          // Each group becomes a three-element double array in the fixed order sum2, sum, count.
          // For values 1, 2, 3 that is [14.0, 6.0, 3.0]. The count is stored as a double.
          DataColumnBuilder element = elementBuilderFactory.create(3);
          element.writeDouble(sum2);
          element.writeDouble(sum);
          element.writeDouble(cnt);
          ret.writeArray(element.build());
        }
      }

      return ret.build();
    }

    @Override
    public DataColumn getNullableOutput(int[] groupIds) {
      int rowSize = groupIds.length;
      DataColumnBuilder ret = Utils.create(FieldTypes.createNullable(getResultType()), rowSize);

      for (int i = 0; i < rowSize; i++) {
        int groupId = groupIds[i];
        if (groupId < 0) {
          ret.writeNull();
        } else if (!nulls.get(groupId)) {
          ret.writeNull();
        } else {
          double sum = sumArray.get(groupId);
          double sum2 = sum2Array.get(groupId);
          int cnt = counts.get(groupId);
          DataColumnBuilder element = elementBuilderFactory.create(3);
          element.writeDouble(sum2);
          element.writeDouble(sum);
          element.writeDouble(cnt);
          ret.writeArray(element.build());
        }
      }
      return ret.build();
    }

    public FieldType getResultType() {
      return returnType;
    }

    public long getRetainedSize() {
      return sumArray.getRetainedSize() +
          sum2Array.getRetainedSize() +
          counts.getRetainedSize() +
          nulls.getRetainedSize();
    }

    public void reset() {
      this.sumArray = new DoubleBigArray();
      this.sum2Array = new DoubleBigArray();
      this.counts = new IntBigArray();
      this.nulls = new BooleanBigArray();
      this.outputCursor = 0;
    }
  }

  /**
   * Population standard deviation of a non-nullable float column. There is no null tracking: every
   * row whose group id is not -1 is read as a value, so the input column must not contain nulls.
   */
  public static class FloatStdVarianceAggregate implements Aggregator {

    static FieldType returnType;
    DoubleBigArray sumArray;
    DoubleBigArray sum2Array;
    IntBigArray counts;

    int outputCursor = 0;

    public FloatStdVarianceAggregate() {
      this.sumArray = new DoubleBigArray();
      this.sum2Array = new DoubleBigArray();
      this.counts = new IntBigArray();
    }

    public DataColumn executeCumulative(DataColumn dc, int rowSize, int[] groupIds) {
      DataColumnBuilder builder = Utils.create(getResultType(), groupIds.length);
      for (int row = 0; row < rowSize; row++) {
        int groupId = groupIds[row];
        // Rows with group -1 are skipped without writing anything.
        if (groupId == -1) {
          continue;
        }
          double val = dc.getFloat(row);
          sumArray.add(groupId, val);
          sum2Array.add(groupId, val * val);
          counts.increment(groupId);

          int cnt = counts.get(groupId);
          double sum = sumArray.get(groupId);
          double sum2 = sum2Array.get(groupId);
          // Square root of the population variance. For values 1, 2, 3 that is sqrt(0.667) =
          // 0.816.
          builder.writeDouble(Math.sqrt(Math.abs((sum2 - sum / cnt * sum) / cnt)));
      }
      return builder.build();
    }

    public void execute(DataColumn dc, int rowSize, int[] groupIds) {
      for (int row = 0; row < rowSize; row++) {
        int groupId = groupIds[row];
        if (groupId != -1) {
          double val = dc.getFloat(row);
          sumArray.add(groupId, val);
          sum2Array.add(groupId, val * val);
          counts.increment(groupId);
        }
      }
    }

    /**
     * Old groups are remapped and summed as in the nullable form. Every group is copied, since
     * there is no presence flag.
     */
    public FloatStdVarianceAggregate merge(int rowSize, int[] newGroupIds, int newGroupCount) {
      FloatStdVarianceAggregate result = new FloatStdVarianceAggregate();
      result.ensureCapacity(newGroupCount);

      for (int oldId = 0; oldId < rowSize; oldId++) {
        int groupId = newGroupIds[oldId];
        if (groupId != -1) {
          result.sumArray.add(groupId, sumArray.get(oldId));
          result.sum2Array.add(groupId, sum2Array.get(oldId));
          result.counts.add(groupId, counts.get(oldId));
        }
      }
      return result;
    }

    public void ensureCapacity(int groupCount) {
      sumArray.ensureCapacity(groupCount);
      sum2Array.ensureCapacity(groupCount);
      counts.ensureCapacity(groupCount);
    }

    public DataColumn getOutput(int startGroupId, int endGroupId) {
      DataColumnBuilder ret = Utils.create(getResultType(), endGroupId - startGroupId + 1);

      for(int i = startGroupId; i < endGroupId; i++ ) {
          double sum = sumArray.get(i);
          double sum2 = sum2Array.get(i);
          int cnt = counts.get(i);
          // A group with no rows has cnt 0, and 0.0/0 yields NaN rather than null.
          ret.writeDouble(Math.sqrt(Math.abs((sum2 - sum / cnt * sum) / cnt)));
      }

      return ret.build();
    }

    @Override
    public DataColumn getNullableOutput(int[] groupIds) {
      int rowSize = groupIds.length;
      DataColumnBuilder ret = Utils.create(FieldTypes.createNullable(getResultType()), rowSize);

      for (int i = 0; i < rowSize; i++) {
        int groupId = groupIds[i];
        if (groupId < 0) {
          ret.writeNull();
        } else {
          double sum = sumArray.get(groupId);
          double sum2 = sum2Array.get(groupId);
          int cnt = counts.get(groupId);
          ret.writeDouble(Math.sqrt(Math.abs((sum2 - sum / cnt * sum) / cnt)));
        }
      }
      return ret.build();
    }

    public FieldType getResultType() {
      return returnType;
    }

    public long getRetainedSize() {
      return sumArray.getRetainedSize() +
          sum2Array.getRetainedSize() +
          counts.getRetainedSize();
    }

    public void reset() {
      this.sumArray = new DoubleBigArray();
      this.sum2Array = new DoubleBigArray();
      this.counts = new IntBigArray();
      this.outputCursor = 0;
    }
  }

  /**
   * Non-nullable counterpart of NullableFloatVarianceDetailsAggregate. Final outputs are [sum2,
   * sum, count] arrays for every group in range, while executeCumulative emits the running
   * standard deviation.
   */
  public static class FloatStdVarianceDetailsAggregate implements Aggregator {

    static FieldType returnType;
    DoubleBigArray sumArray;
    DoubleBigArray sum2Array;
    IntBigArray counts;
    static final DataColumnCreator elementBuilderFactory = DataColumnCreatorFactory.getInstance(DataTypes.DOUBLE);

    int outputCursor = 0;

    public FloatStdVarianceDetailsAggregate() {
      this.sumArray = new DoubleBigArray();
      this.sum2Array = new DoubleBigArray();
      this.counts = new IntBigArray();
    }

    public DataColumn executeCumulative(DataColumn dc, int rowSize, int[] groupIds) {
      DataColumnBuilder builder = Utils.create(getResultType(), groupIds.length);
      for (int row = 0; row < rowSize; row++) {
        int groupId = groupIds[row];
        if (groupId == -1) {
          continue;
        }
          double val = dc.getFloat(row);
          sumArray.add(groupId, val);
          sum2Array.add(groupId, val * val);
          counts.increment(groupId);

          int cnt = counts.get(groupId);
          double sum = sumArray.get(groupId);
          double sum2 = sum2Array.get(groupId);
          builder.writeDouble(Math.sqrt(Math.abs((sum2 - sum / cnt * sum) / cnt)));
      }
      return builder.build();
    }

    public void execute(DataColumn dc, int rowSize, int[] groupIds) {
      for (int row = 0; row < rowSize; row++) {
        int groupId = groupIds[row];
        if (groupId != -1) {
          double val = dc.getFloat(row);
          sumArray.add(groupId, val);
          sum2Array.add(groupId, val * val);
          counts.increment(groupId);
        }
      }
    }

    public FloatStdVarianceDetailsAggregate merge(int rowSize, int[] newGroupIds, int newGroupCount) {
      FloatStdVarianceDetailsAggregate result = new FloatStdVarianceDetailsAggregate();
      result.ensureCapacity(newGroupCount);

      for (int oldId = 0; oldId < rowSize; oldId++) {
        int groupId = newGroupIds[oldId];
        if (groupId != -1) {
          result.sumArray.add(groupId, sumArray.get(oldId));
          result.sum2Array.add(groupId, sum2Array.get(oldId));
          result.counts.add(groupId, counts.get(oldId));
        }
      }
      return result;
    }

    public void ensureCapacity(int groupCount) {
      sumArray.ensureCapacity(groupCount);
      sum2Array.ensureCapacity(groupCount);
      counts.ensureCapacity(groupCount);
    }

    public DataColumn getOutput(int startGroupId, int endGroupId) {
      DataColumnBuilder ret = Utils.create(getResultType(), endGroupId - startGroupId + 1);

      for(int i = startGroupId; i < endGroupId; i++ ) {
          double sum = sumArray.get(i);
          double sum2 = sum2Array.get(i);
          int cnt = counts.get(i);
          // Same layout as the nullable details form: sum2, sum, count, in that order.
          DataColumnBuilder element = elementBuilderFactory.create(3);
          element.writeDouble(sum2);
          element.writeDouble(sum);
          element.writeDouble(cnt);
          ret.writeArray(element.build());
      }

      return ret.build();
    }

    @Override
    public DataColumn getNullableOutput(int[] groupIds) {
      int rowSize = groupIds.length;
      DataColumnBuilder ret = Utils.create(FieldTypes.createNullable(getResultType()), rowSize);

      for (int i = 0; i < rowSize; i++) {
        int groupId = groupIds[i];
        if (groupId < 0) {
          ret.writeNull();
        } else {
          double sum = sumArray.get(groupId);
          double sum2 = sum2Array.get(groupId);
          int cnt = counts.get(groupId);
          DataColumnBuilder element = elementBuilderFactory.create(3);
          element.writeDouble(sum2);
          element.writeDouble(sum);
          element.writeDouble(cnt);
          ret.writeArray(element.build());
        }
      }
      return ret.build();
    }

    public FieldType getResultType() {
      return returnType;
    }

    public long getRetainedSize() {
      return sumArray.getRetainedSize() +
          sum2Array.getRetainedSize() +
          counts.getRetainedSize();
    }

    public void reset() {
      this.sumArray = new DoubleBigArray();
      this.sum2Array = new DoubleBigArray();
      this.counts = new IntBigArray();
      this.outputCursor = 0;
    }
  }

  /**
   * Population variance of a non-nullable float column. It matches FloatStdVarianceAggregate
   * without the square root.
   */
  public static class FloatVarianceAggregate implements Aggregator {

    static FieldType returnType;
    DoubleBigArray sumArray;
    DoubleBigArray sum2Array;
    IntBigArray counts;

    int outputCursor = 0;

    public FloatVarianceAggregate() {
      this.sumArray = new DoubleBigArray();
      this.sum2Array = new DoubleBigArray();
      this.counts = new IntBigArray();
    }

    public DataColumn executeCumulative(DataColumn dc, int rowSize, int[] groupIds) {
      DataColumnBuilder builder = Utils.create(getResultType(), groupIds.length);
      for (int row = 0; row < rowSize; row++) {
        int groupId = groupIds[row];
        if (groupId == -1) {
          continue;
        }

        double val = dc.getFloat(row);
          sumArray.add(groupId, val);
          sum2Array.add(groupId, val * val);
          counts.increment(groupId);

          int cnt = counts.get(groupId);
          double sum = sumArray.get(groupId);
          double sum2 = sum2Array.get(groupId);
          builder.writeDouble(Math.abs((sum2 - sum / cnt * sum) / cnt));
      }
      return builder.build();
    }

    public void execute(DataColumn dc, int rowSize, int[] groupIds) {
      for (int row = 0; row < rowSize; row++) {
        int groupId = groupIds[row];
        if (groupId != -1) {
          double val = dc.getFloat(row);
          sumArray.add(groupId, val);
          sum2Array.add(groupId, val * val);
          counts.increment(groupId);
        }
      }
    }

    public FloatVarianceAggregate merge(int rowSize, int[] newGroupIds, int newGroupCount) {
      FloatVarianceAggregate result = new FloatVarianceAggregate();
      result.ensureCapacity(newGroupCount);

      for (int oldId = 0; oldId < rowSize; oldId++) {
        int groupId = newGroupIds[oldId];
        if (groupId != -1) {
          result.sumArray.add(groupId, sumArray.get(oldId));
          result.sum2Array.add(groupId, sum2Array.get(oldId));
          result.counts.add(groupId, counts.get(oldId));
        }
      }

      return result;
    }

    public void ensureCapacity(int groupCount) {
      sumArray.ensureCapacity(groupCount);
      sum2Array.ensureCapacity(groupCount);
      counts.ensureCapacity(groupCount);
    }

    public DataColumn getOutput(int startGroupId, int endGroupId) {
      DataColumnBuilder ret = Utils.create(getResultType(), endGroupId - startGroupId + 1);

      for(int i = startGroupId; i < endGroupId; i++ ) {
          double sum = sumArray.get(i);
          double sum2 = sum2Array.get(i);
          int cnt = counts.get(i);
          // Same formula and zero-count behaviour as the standard deviation form, so a group with
          // no rows gives NaN.
          ret.writeDouble(Math.abs((sum2 - sum / cnt * sum) / cnt));
      }

      return ret.build();
    }

    @Override
    public DataColumn getNullableOutput(int[] groupIds) {
      int rowSize = groupIds.length;
      DataColumnBuilder ret = Utils.create(FieldTypes.createNullable(getResultType()), rowSize);

      for (int i = 0; i < rowSize; i++) {
        int groupId = groupIds[i];
        if (groupId < 0) {
          ret.writeNull();
        } else {
          double sum = sumArray.get(groupId);
          double sum2 = sum2Array.get(groupId);
          int cnt = counts.get(groupId);
          ret.writeDouble(Math.abs((sum2 - sum / cnt * sum) / cnt));
        }
      }
      return ret.build();
    }

    public FieldType getResultType() {
      return returnType;
    }

    public long getRetainedSize() {
      return sumArray.getRetainedSize() +
          sum2Array.getRetainedSize() +
          counts.getRetainedSize();
    }

    public void reset() {
      this.sumArray = new DoubleBigArray();
      this.sum2Array = new DoubleBigArray();
      this.counts = new IntBigArray();
      this.outputCursor = 0;
    }
  }

}
