/*
 * Computes per-group sums and sums of squares over errable, nullable int, long and double columns,
 * and registers each variant by aggregation kind plus input and output type in the static block.
 * Every aggregator keeps three parallel big arrays indexed by group id: a running total, a flag
 * that turns true once the group has taken a real value, and a byte error code where zero means no
 * error. execute folds a batch of rows into those arrays, while executeCumulative does the same
 * and also emits each group's running result row by row. getOutput and getNullableOutput later
 * turn the arrays into a result column, and reset drops all state. Int inputs yield long results;
 * long and double inputs yield double results.
 */
package com.lorbenex.polars.hihidata.gen.aggregation;

import com.lorbenex.polars.block.operator.aggregation.Aggregator;
import com.lorbenex.polars.block.operator.aggregation.Aggregators;
import com.lorbenex.polars.block.planner.plan.aggregate.AggregateSignature;
import com.lorbenex.polars.block.planner.plan.window.WindowFunction;
import com.lorbenex.polars.block.planner.plan.window.WindowSignatures;
import com.lorbenex.polars.hihidata.data.column.DataColumnSupportErrorBuilder;
import com.lorbenex.polars.hihidata.data.operator.aggregation.SupportErrAggregateSignature;
import com.lorbenex.polars.hihidata.data.type.HiDataTypes;
import com.lorbenex.polars.spi.data.column.DataColumn;
import com.lorbenex.polars.spi.data.column.DataColumnCreator;
import com.lorbenex.polars.spi.field.FieldType;
import com.lorbenex.polars.spi.field.FieldTypes;
import com.lorbenex.polars.tools.array.BooleanBigArray;
import com.lorbenex.polars.tools.array.ByteBigArray;
import com.lorbenex.polars.tools.array.DoubleBigArray;
import com.lorbenex.polars.tools.array.LongBigArray;
import com.lorbenex.polars.utils.Utils;

import javax.annotation.Nullable;

/**
 * Holds only the nested aggregator types and the static registration; it keeps no state of its
 * own.
 */
public class SumAggregators {

  /**
   * Sums the squares of int inputs per group into a long. Each int is widened to long before the
   * multiply, so a single square cannot overflow: 50000 squared is 2500000000, above the int
   * maximum 2147483647, yet it is stored exactly.
   */
  @SuppressWarnings("UnusedDeclaration")
  public static class SumSquareNullableInt2NullableLong implements Aggregator {
    /**
     * Running sum of squares per group, starting at 0 for a group that has not yet taken a value.
     */
    LongBigArray values = new LongBigArray();
    /**
     * True once the group has added at least one non-null, non-error value; the output methods
     * write null for any group where it is still false.
     */
    BooleanBigArray nulls = new BooleanBigArray();
    /**
     * First error code seen for each group; 0 means no error, and any other value makes the group
     * report that code from then on.
     */
    ByteBigArray errors = new ByteBigArray();

    @Override
    public DataColumn executeCumulative(@Nullable DataColumn dc, int rowSize, int[] groupIds) {

      DataColumnSupportErrorBuilder builder = (DataColumnSupportErrorBuilder) Utils
          .create(getResultType(), groupIds.length);
      for (int row = 0; row < rowSize; row++) {
        int groupId = groupIds[row];
        // Group id -1 marks a row that belongs to no group; it yields null and leaves all state
        // untouched.
        if (groupId == -1) {           //空组
          builder.writeNull();
        } else if (errors.get(groupId) != 0) {//已经出错的组
          builder.writeErr(errors.get(groupId));
        } else if (dc.isError(row)) { //其他情况
          errors.set(groupId, dc.getErrorType(row));
          builder.writeErr(errors.get(groupId));
        } else if (dc.isNull(row)) {
          builder.writeLong(values.get(groupId));
        } else {
          nulls.set(groupId, true);
          values.add(groupId, (long) dc.getInt(row) * dc.getInt(row));
          builder.writeLong(values.get(groupId));
        }
      }

      return builder.build();
    }

    @Override
    public void execute(DataColumn dc, int rowSize, int[] groupIds) {
      for (int row = 0; row < rowSize; row++) {
        int groupId = groupIds[row];

        if (groupId == -1) {
          continue;
        }
        if (errors.get(groupId) != 0) {
          continue;
        }
        if (dc.isError(row)) {
          errors.set(groupId, dc.getErrorType(row));
          continue;
        }

        if (dc.isNull(row)) {
          continue;
        }

        nulls.set(groupId, true);
        values.add(groupId, (long) dc.getInt(row) * dc.getInt(row));
      }
    }

    @Override
    public void ensureCapacity(int groupCount) {
      values.ensureCapacity(groupCount);
      nulls.ensureCapacity(groupCount);
      errors.ensureCapacity(groupCount);
    }

    @Override
    public DataColumn getOutput(int startGroupId, int endGroupId) {
      DataColumnSupportErrorBuilder ret = (DataColumnSupportErrorBuilder)DataColumnCreator
          .create(getResultType().getDataType(), endGroupId - startGroupId + 1);
      for (int i = startGroupId; i < endGroupId; i++) {

        if (errors.get(i) != 0) {
          ret.writeErr(errors.get(i));
        } else if (!nulls.get(i)) {
          ret.writeNull();
        } else {
          ret.writeLong(values.get(i));
        }
      }
      return ret.build();
    }

    @Override
    public DataColumn getNullableOutput(int[] groupIds) {
      int rowSize = groupIds.length;
      DataColumnSupportErrorBuilder ret = (DataColumnSupportErrorBuilder)DataColumnCreator
          .create(HiDataTypes.createErrable(getResultType().getDataType()), rowSize);
      for (int groupId : groupIds) {
        // Negative ids, such as the -1 used for rows without a group, give null.
        if (groupId < 0) {
          ret.writeNull();
          continue;
        }
        byte errCode = errors.get(groupId);
        if (errCode != 0) {
          ret.writeErr(errCode);
          continue;
        }
        if (! nulls.get(groupId)) {
          ret.writeNull();
          continue;
        }
        ret.writeLong(values.get(groupId));
      }
      return ret.build();
    }

    @Override
    public FieldType getResultType() {
      return FieldTypes.createSimplicity(HiDataTypes.ERRABLE_NULLABLE_LONG);
    }

    @Override
    public long getRetainedSize() {
      // Counts only the memory held by the three state arrays.
      return values.getRetainedSize() + nulls.getRetainedSize() + errors.getRetainedSize();
    }

    @Override
    public void reset() {
      values = new LongBigArray();
      nulls = new BooleanBigArray();
      errors = new ByteBigArray();
    }
  }
  /**
   * Sums the squares of long inputs per group into a double. Each long is converted to double
   * before the multiply, so the product cannot wrap as a long product would: 4000000000 squared is
   * 1.6e19, above the long maximum of about 9.22e18, yet it is kept as a double, losing only
   * digits beyond double precision.
   */
  @SuppressWarnings("UnusedDeclaration")
  public static class SumSquareNullableLong2NullableDouble implements Aggregator {
    /**
     * Running double sum of squares per group.
     */
    DoubleBigArray values = new DoubleBigArray();
    BooleanBigArray nulls = new BooleanBigArray();
    ByteBigArray errors = new ByteBigArray();

    @Override
    public DataColumn executeCumulative(@Nullable DataColumn dc, int rowSize, int[] groupIds) {

      DataColumnSupportErrorBuilder builder = (DataColumnSupportErrorBuilder) Utils
          .create(getResultType(), groupIds.length);
      for (int row = 0; row < rowSize; row++) {
        int groupId = groupIds[row];
        if (groupId == -1) {           //空组
          builder.writeNull();
        } else if (errors.get(groupId) != 0) {//已经出错的组
          builder.writeErr(errors.get(groupId));
        } else if (dc.isError(row)) { //其他情况
          // The row's error code becomes the group's state, so every later row of this group
          // outputs this same code.
          errors.set(groupId, dc.getErrorType(row));
          builder.writeErr(errors.get(groupId));
        } else if (dc.isNull(row)) {
          builder.writeDouble(values.get(groupId));
        } else {
          nulls.set(groupId, true);
          values.add(groupId, (double) dc.getLong(row) * dc.getLong(row));
          builder.writeDouble(values.get(groupId));
        }
      }

      return builder.build();
    }

    @Override
    public void execute(DataColumn dc, int rowSize, int[] groupIds) {
      for (int row = 0; row < rowSize; row++) {
        int groupId = groupIds[row];

        if (groupId == -1) {
          continue;
        }
        if (errors.get(groupId) != 0) {
          continue;
        }
        if (dc.isError(row)) {
          errors.set(groupId, dc.getErrorType(row));
          continue;
        }

        if (dc.isNull(row)) {
          continue;
        }

        // The flag is set even if the square adds nothing, so a group whose only value is 0
        // reports 0 instead of null.
        nulls.set(groupId, true);
        values.add(groupId, (double) dc.getLong(row) * dc.getLong(row));
      }
    }

    @Override
    public void ensureCapacity(int groupCount) {
      values.ensureCapacity(groupCount);
      nulls.ensureCapacity(groupCount);
      errors.ensureCapacity(groupCount);
    }

    @Override
    public DataColumn getOutput(int startGroupId, int endGroupId) {
      DataColumnSupportErrorBuilder ret = (DataColumnSupportErrorBuilder)DataColumnCreator
          .create(getResultType().getDataType(), endGroupId - startGroupId + 1);
      for (int i = startGroupId; i < endGroupId; i++) {

        if (errors.get(i) != 0) {
          ret.writeErr(errors.get(i));
        } else if (!nulls.get(i)) {
          ret.writeNull();
        } else {
          ret.writeDouble(values.get(i));
        }
      }
      return ret.build();
    }

    @Override
    public DataColumn getNullableOutput(int[] groupIds) {
      int rowSize = groupIds.length;
      DataColumnSupportErrorBuilder ret = (DataColumnSupportErrorBuilder)DataColumnCreator
          .create(HiDataTypes.createErrable(getResultType().getDataType()), rowSize);
      for (int groupId : groupIds) {
        if (groupId < 0) {
          ret.writeNull();
          continue;
        }
        byte errCode = errors.get(groupId);
        if (errCode != 0) {
          ret.writeErr(errCode);
          continue;
        }
        if (! nulls.get(groupId)) {
          ret.writeNull();
          continue;
        }
        ret.writeDouble(values.get(groupId));
      }
      return ret.build();
    }

    @Override
    public FieldType getResultType() {
      return FieldTypes.createSimplicity(HiDataTypes.ERRABLE_NULLABLE_DOUBLE);
    }

    @Override
    public long getRetainedSize() {
      return values.getRetainedSize() + nulls.getRetainedSize() + errors.getRetainedSize();
    }

    @Override
    public void reset() {
      values = new DoubleBigArray();
      nulls = new BooleanBigArray();
      errors = new ByteBigArray();
    }

  }
  /**
   * Sums the squares of double inputs per group into a double. Each value is multiplied by itself,
   * so a negative input still adds a positive amount, for example -1.5 adds 2.25.
   */
  @SuppressWarnings("UnusedDeclaration")
  public static class SumSquareNullableDouble2NullableDouble implements Aggregator {
    DoubleBigArray values = new DoubleBigArray();
    BooleanBigArray nulls = new BooleanBigArray();
    ByteBigArray errors = new ByteBigArray();

    @Override
    public DataColumn executeCumulative(@Nullable DataColumn dc, int rowSize, int[] groupIds) {

      DataColumnSupportErrorBuilder builder = (DataColumnSupportErrorBuilder) Utils
          .create(getResultType(), groupIds.length);
      for (int row = 0; row < rowSize; row++) {
        int groupId = groupIds[row];
        if (groupId == -1) {           //空组
          builder.writeNull();
        } else if (errors.get(groupId) != 0) {//已经出错的组
          builder.writeErr(errors.get(groupId));
        } else if (dc.isError(row)) { //其他情况
          errors.set(groupId, dc.getErrorType(row));
          builder.writeErr(errors.get(groupId));
        } else if (dc.isNull(row)) {
          // The running total is written here even when the group has had no value yet, so a
          // leading null row outputs 0.0.
          builder.writeDouble(values.get(groupId));
        } else {
          nulls.set(groupId, true);
          values.add(groupId, dc.getDouble(row) * dc.getDouble(row));
          builder.writeDouble(values.get(groupId));
        }
      }

      return builder.build();
    }

    /**
     * Batch form without per-row output; the group's final state is read later through getOutput
     * or getNullableOutput.
     */
    @Override
    public void execute(DataColumn dc, int rowSize, int[] groupIds) {
      for (int row = 0; row < rowSize; row++) {
        int groupId = groupIds[row];

        if (groupId == -1) {
          continue;
        }
        if (errors.get(groupId) != 0) {
          continue;
        }
        if (dc.isError(row)) {
          errors.set(groupId, dc.getErrorType(row));
          continue;
        }

        if (dc.isNull(row)) {
          continue;
        }

        // Marking the group before adding records that it has a real value even if the sum stays
        // 0.0, so input 0.0 yields 0.0 rather than null.
        nulls.set(groupId, true);
        values.add(groupId, dc.getDouble(row) * dc.getDouble(row));
      }
    }

    @Override
    public void ensureCapacity(int groupCount) {
      values.ensureCapacity(groupCount);
      nulls.ensureCapacity(groupCount);
      errors.ensureCapacity(groupCount);
    }

    @Override
    public DataColumn getOutput(int startGroupId, int endGroupId) {
      DataColumnSupportErrorBuilder ret = (DataColumnSupportErrorBuilder)DataColumnCreator
          .create(getResultType().getDataType(), endGroupId - startGroupId + 1);
      for (int i = startGroupId; i < endGroupId; i++) {

        if (errors.get(i) != 0) {
          ret.writeErr(errors.get(i));
        } else if (!nulls.get(i)) {
          ret.writeNull();
        } else {
          ret.writeDouble(values.get(i));
        }
      }
      return ret.build();
    }

    @Override
    public DataColumn getNullableOutput(int[] groupIds) {
      int rowSize = groupIds.length;
      DataColumnSupportErrorBuilder ret = (DataColumnSupportErrorBuilder)DataColumnCreator
          .create(HiDataTypes.createErrable(getResultType().getDataType()), rowSize);
      for (int groupId : groupIds) {
        if (groupId < 0) {
          ret.writeNull();
          continue;
        }
        byte errCode = errors.get(groupId);
        if (errCode != 0) {
          ret.writeErr(errCode);
          continue;
        }
        if (! nulls.get(groupId)) {
          ret.writeNull();
          continue;
        }
        ret.writeDouble(values.get(groupId));
      }
      return ret.build();
    }

    @Override
    public FieldType getResultType() {
      return FieldTypes.createSimplicity(HiDataTypes.ERRABLE_NULLABLE_DOUBLE);
    }

    @Override
    public long getRetainedSize() {
      return values.getRetainedSize() + nulls.getRetainedSize() + errors.getRetainedSize();
    }

    @Override
    public void reset() {
      values = new DoubleBigArray();
      nulls = new BooleanBigArray();
      errors = new ByteBigArray();
    }
  }
  /**
   * Plain sum of int inputs per group into a long. Each int widens to long when it is added, so
   * totals can pass the int range: two values of 2000000000 give 4000000000.
   */
  @SuppressWarnings("UnusedDeclaration")
  public static class SumNullableInt2NullableLong implements Aggregator {
    LongBigArray values = new LongBigArray();
    BooleanBigArray nulls = new BooleanBigArray();
    ByteBigArray errors = new ByteBigArray();

    @Override
    public DataColumn executeCumulative(@Nullable DataColumn dc, int rowSize, int[] groupIds) {
      DataColumnSupportErrorBuilder builder = (DataColumnSupportErrorBuilder) Utils
          .create(getResultType(), groupIds.length);
      for (int row = 0; row < rowSize; row++) {
        int groupId = groupIds[row];
        if (groupId == -1) {           //空组
          builder.writeNull();
        } else if (errors.get(groupId) != 0) {//已经出错的组
          builder.writeErr(errors.get(groupId));
        } else if (dc.isError(row)) { //其他情况
          errors.set(groupId, dc.getErrorType(row));
          builder.writeErr(errors.get(groupId));
        } else if (dc.isNull(row)) {
          builder.writeLong(values.get(groupId));
        } else {
          nulls.set(groupId, true);
          // The int is widened to long by this add, so the addition itself is done in long.
          values.add(groupId, dc.getInt(row));
          builder.writeLong(values.get(groupId));
        }
      }

      return builder.build();
    }

    @Override
    public void execute(DataColumn dc, int rowSize, int[] groupIds) {
      for (int row = 0; row < rowSize; row++) {
        int groupId = groupIds[row];

        if (groupId == -1) {
          continue;
        }
        if (errors.get(groupId) != 0) {
          continue;
        }
        if (dc.isError(row)) {
          errors.set(groupId, dc.getErrorType(row));
          continue;
        }

        if (dc.isNull(row)) {
          continue;
        }

        // Any non-null value, including 0, marks the group as having a value so its result is 0
        // rather than null.
        nulls.set(groupId, true);
        values.add(groupId, dc.getInt(row));
      }
    }

    @Override
    public void ensureCapacity(int groupCount) {
      values.ensureCapacity(groupCount);
      nulls.ensureCapacity(groupCount);
      errors.ensureCapacity(groupCount);
    }

    @Override
    public DataColumn getOutput(int startGroupId, int endGroupId) {
      DataColumnSupportErrorBuilder ret = (DataColumnSupportErrorBuilder)DataColumnCreator
          .create(getResultType().getDataType(), endGroupId - startGroupId + 1);
      for (int i = startGroupId; i < endGroupId; i++) {

        if (errors.get(i) != 0) {
          ret.writeErr(errors.get(i));
        } else if (!nulls.get(i)) {
          ret.writeNull();
        } else {
          ret.writeLong(values.get(i));
        }
      }
      return ret.build();
    }

    @Override
    public DataColumn getNullableOutput(int[] groupIds) {
      int rowSize = groupIds.length;
      DataColumnSupportErrorBuilder ret = (DataColumnSupportErrorBuilder)DataColumnCreator
          .create(HiDataTypes.createErrable(getResultType().getDataType()), rowSize);
      for (int groupId : groupIds) {
        if (groupId < 0) {
          ret.writeNull();
          continue;
        }
        byte errCode = errors.get(groupId);
        if (errCode != 0) {
          ret.writeErr(errCode);
          continue;
        }
        if (! nulls.get(groupId)) {
          ret.writeNull();
          continue;
        }
        ret.writeLong(values.get(groupId));
      }
      return ret.build();
    }

    @Override
    public FieldType getResultType() {
      return FieldTypes.createSimplicity(HiDataTypes.ERRABLE_NULLABLE_LONG);
    }

    @Override
    public long getRetainedSize() {
      return values.getRetainedSize() + nulls.getRetainedSize() + errors.getRetainedSize();
    }

    @Override
    public void reset() {
      values = new LongBigArray();
      nulls = new BooleanBigArray();
      errors = new ByteBigArray();
    }
  }
  /**
   * Sums long inputs per group into a double total. Each long is converted to double when it is
   * added, so very large totals become approximate rather than wrapping around.
   */
  @SuppressWarnings("UnusedDeclaration")
  public static class SumNullableLong2NullableDouble implements Aggregator {
    DoubleBigArray values = new DoubleBigArray();
    BooleanBigArray nulls = new BooleanBigArray();
    ByteBigArray errors = new ByteBigArray();

    @Override
    public DataColumn executeCumulative(@Nullable DataColumn dc, int rowSize, int[] groupIds) {
      DataColumnSupportErrorBuilder builder = (DataColumnSupportErrorBuilder) Utils
          .create(getResultType(), groupIds.length);
      for (int row = 0; row < rowSize; row++) {
        int groupId = groupIds[row];
        if (groupId == -1) {           //空组
          builder.writeNull();
        } else if (errors.get(groupId) != 0) {//已经出错的组
          builder.writeErr(errors.get(groupId));
        } else if (dc.isError(row)) { //其他情况
          errors.set(groupId, dc.getErrorType(row));
          builder.writeErr(errors.get(groupId));
        } else if (dc.isNull(row)) {
          builder.writeDouble(values.get(groupId));
        } else {
          nulls.set(groupId, true);
          // The long is implicitly widened to double here; above 2^53 neighbouring long values can
          // map to the same double.
          values.add(groupId, dc.getLong(row));
          builder.writeDouble(values.get(groupId));
        }
      }

      return builder.build();
    }

    @Override
    public void execute(DataColumn dc, int rowSize, int[] groupIds) {
      for (int row = 0; row < rowSize; row++) {
        int groupId = groupIds[row];

        if (groupId == -1) {
          continue;
        }
        if (errors.get(groupId) != 0) {
          continue;
        }
        // Only the first error for a group is stored; the group check above stops later rows from
        // replacing it.
        if (dc.isError(row)) {
          errors.set(groupId, dc.getErrorType(row));
          continue;
        }

        if (dc.isNull(row)) {
          continue;
        }

        nulls.set(groupId, true);
        values.add(groupId, dc.getLong(row));
      }
    }

    @Override
    public void ensureCapacity(int groupCount) {
      values.ensureCapacity(groupCount);
      nulls.ensureCapacity(groupCount);
      errors.ensureCapacity(groupCount);
    }

    @Override
    public DataColumn getOutput(int startGroupId, int endGroupId) {
      DataColumnSupportErrorBuilder ret = (DataColumnSupportErrorBuilder)DataColumnCreator
          .create(getResultType().getDataType(), endGroupId - startGroupId + 1);
      for (int i = startGroupId; i < endGroupId; i++) {

        if (errors.get(i) != 0) {
          ret.writeErr(errors.get(i));
        } else if (!nulls.get(i)) {
          ret.writeNull();
        } else {
          ret.writeDouble(values.get(i));
        }
      }
      return ret.build();
    }

    @Override
    public DataColumn getNullableOutput(int[] groupIds) {
      int rowSize = groupIds.length;
      DataColumnSupportErrorBuilder ret = (DataColumnSupportErrorBuilder)DataColumnCreator
          .create(HiDataTypes.createErrable(getResultType().getDataType()), rowSize);
      for (int groupId : groupIds) {
        if (groupId < 0) {
          ret.writeNull();
          continue;
        }
        byte errCode = errors.get(groupId);
        if (errCode != 0) {
          ret.writeErr(errCode);
          continue;
        }
        if (! nulls.get(groupId)) {
          ret.writeNull();
          continue;
        }
        ret.writeDouble(values.get(groupId));
      }
      return ret.build();
    }

    @Override
    public FieldType getResultType() {
      return FieldTypes.createSimplicity(HiDataTypes.ERRABLE_NULLABLE_DOUBLE);
    }

    @Override
    public long getRetainedSize() {
      return values.getRetainedSize() + nulls.getRetainedSize() + errors.getRetainedSize();
    }

    @Override
    public void reset() {
      values = new DoubleBigArray();
      nulls = new BooleanBigArray();
      errors = new ByteBigArray();
    }
  }
  /**
   * Sums double inputs per group into a double total, with the same error and null rules as the
   * other aggregators.
   */
  @SuppressWarnings("UnusedDeclaration")
  public static class SumNullableDouble2NullableDouble implements Aggregator {
    DoubleBigArray values = new DoubleBigArray();
    BooleanBigArray nulls = new BooleanBigArray();
    ByteBigArray errors = new ByteBigArray();

    @Override
    public DataColumn executeCumulative(@Nullable DataColumn dc, int rowSize, int[] groupIds) {
      DataColumnSupportErrorBuilder builder = (DataColumnSupportErrorBuilder) Utils
          .create(getResultType(), groupIds.length);
      for (int row = 0; row < rowSize; row++) {
        int groupId = groupIds[row];
        if (groupId == -1) {           //空组
          builder.writeNull();
        } else if (errors.get(groupId) != 0) {//已经出错的组
          builder.writeErr(errors.get(groupId));
        } else if (dc.isError(row)) { //其他情况
          errors.set(groupId, dc.getErrorType(row));
          builder.writeErr(errors.get(groupId));
        } else if (dc.isNull(row)) {
          builder.writeDouble(values.get(groupId));
        } else {
          nulls.set(groupId, true);
          values.add(groupId, dc.getDouble(row));
          builder.writeDouble(values.get(groupId));
        }
      }

      return builder.build();
    }

    @Override
    public void execute(DataColumn dc, int rowSize, int[] groupIds) {
      for (int row = 0; row < rowSize; row++) {
        int groupId = groupIds[row];

        if (groupId == -1) {
          continue;
        }
        if (errors.get(groupId) != 0) {
          continue;
        }
        // A row error records its code and the group stays in error; later valid rows no longer
        // change its total.
        if (dc.isError(row)) {
          errors.set(groupId, dc.getErrorType(row));
          continue;
        }

        if (dc.isNull(row)) {
          continue;
        }

        nulls.set(groupId, true);
        values.add(groupId, dc.getDouble(row));
      }
    }

    @Override
    public void ensureCapacity(int groupCount) {
      values.ensureCapacity(groupCount);
      nulls.ensureCapacity(groupCount);
      errors.ensureCapacity(groupCount);
    }

    @Override
    public DataColumn getOutput(int startGroupId, int endGroupId) {
      DataColumnSupportErrorBuilder ret = (DataColumnSupportErrorBuilder)DataColumnCreator
          .create(getResultType().getDataType(), endGroupId - startGroupId + 1);
      for (int i = startGroupId; i < endGroupId; i++) {

        if (errors.get(i) != 0) {
          ret.writeErr(errors.get(i));
        } else if (!nulls.get(i)) {
          ret.writeNull();
        } else {
          ret.writeDouble(values.get(i));
        }
      }
      return ret.build();
    }

    @Override
    public DataColumn getNullableOutput(int[] groupIds) {
      int rowSize = groupIds.length;
      DataColumnSupportErrorBuilder ret = (DataColumnSupportErrorBuilder)DataColumnCreator
          .create(HiDataTypes.createErrable(getResultType().getDataType()), rowSize);
      for (int groupId : groupIds) {
        if (groupId < 0) {
          ret.writeNull();
          continue;
        }
        byte errCode = errors.get(groupId);
        if (errCode != 0) {
          ret.writeErr(errCode);
          continue;
        }
        if (! nulls.get(groupId)) {
          ret.writeNull();
          continue;
        }
        ret.writeDouble(values.get(groupId));
      }
      return ret.build();
    }

    @Override
    public FieldType getResultType() {
      return FieldTypes.createSimplicity(HiDataTypes.ERRABLE_NULLABLE_DOUBLE);
    }

    @Override
    public long getRetainedSize() {
      return values.getRetainedSize() + nulls.getRetainedSize() + errors.getRetainedSize();
    }

    @Override
    public void reset() {
      values = new DoubleBigArray();
      nulls = new BooleanBigArray();
      errors = new ByteBigArray();
    }
  }

  static {
    // Each step builds a signature from aggregation kind, input type and output type, binds it to
    // an aggregator class in Aggregators, and registers the signature with AggregateSignature. The
    // output types here match what each class returns from getResultType: int to long, long and
    // double to double.
    SupportErrAggregateSignature signature = new SupportErrAggregateSignature(AggregateSignature.Aggregation.SUM_SQUARE, HiDataTypes.ERRABLE_NULLABLE_INT, HiDataTypes.ERRABLE_NULLABLE_LONG);
    Aggregators.register(signature, SumSquareNullableInt2NullableLong.class);
    AggregateSignature.register(signature);

    signature = new SupportErrAggregateSignature(AggregateSignature.Aggregation.SUM_SQUARE, HiDataTypes.ERRABLE_NULLABLE_LONG, HiDataTypes.ERRABLE_NULLABLE_DOUBLE);
    Aggregators.register(signature, SumSquareNullableLong2NullableDouble.class);
    AggregateSignature.register(signature);

    signature = new SupportErrAggregateSignature(AggregateSignature.Aggregation.SUM_SQUARE, HiDataTypes.ERRABLE_NULLABLE_DOUBLE, HiDataTypes.ERRABLE_NULLABLE_DOUBLE);
    Aggregators.register(signature, SumSquareNullableDouble2NullableDouble.class);
    AggregateSignature.register(signature);


    // The SUM variants are also registered as window functions with the same input and output
    // types; the SUM_SQUARE variants above are not.
    signature = new SupportErrAggregateSignature(AggregateSignature.Aggregation.SUM, HiDataTypes.ERRABLE_NULLABLE_INT, HiDataTypes.ERRABLE_NULLABLE_LONG);
    Aggregators.register(signature, SumNullableInt2NullableLong.class);
    AggregateSignature.register(signature);
    WindowSignatures.register(WindowFunction.SUM, HiDataTypes.ERRABLE_NULLABLE_INT, HiDataTypes.ERRABLE_NULLABLE_LONG);

    signature = new SupportErrAggregateSignature(AggregateSignature.Aggregation.SUM, HiDataTypes.ERRABLE_NULLABLE_LONG, HiDataTypes.ERRABLE_NULLABLE_DOUBLE);
    Aggregators.register(signature, SumNullableLong2NullableDouble.class);
    AggregateSignature.register(signature);
    WindowSignatures.register(WindowFunction.SUM, HiDataTypes.ERRABLE_NULLABLE_LONG, HiDataTypes.ERRABLE_NULLABLE_DOUBLE);

    signature = new SupportErrAggregateSignature(AggregateSignature.Aggregation.SUM, HiDataTypes.ERRABLE_NULLABLE_DOUBLE, HiDataTypes.ERRABLE_NULLABLE_DOUBLE);
    Aggregators.register(signature, SumNullableDouble2NullableDouble.class);
    AggregateSignature.register(signature);
    WindowSignatures.register(WindowFunction.SUM, HiDataTypes.ERRABLE_NULLABLE_DOUBLE, HiDataTypes.ERRABLE_NULLABLE_DOUBLE);
  }
}
