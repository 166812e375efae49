/*
 * Joins the distinct non-null string values of each group, optionally with a separator. A group
 * reports an error code instead when it meets an error row or its text grows past
 * Constants.AGGREGATE_STRING_APPEND_MAXSIZE. A static block registers it for plain, nullable and
 * errable nullable string input, always returning errable nullable string, for aggregation and
 * both window kinds. Text lives in a StringDistinctConcator built from the given Closer, and a
 * parallel byte array keeps each group's state. Output reads the state first and uses the concator
 * only for groups in a non-error state.
 */
package com.lorbenex.polars.hihidata.data.operator.aggregation;

import com.lorbenex.polars.block.operator.aggregation.Aggregator;
import com.lorbenex.polars.block.operator.aggregation.Aggregators;
import com.lorbenex.polars.block.operator.aggregation.StringDistinctConcator;
import com.lorbenex.polars.block.operator.aggregation.WithCloser;
import com.lorbenex.polars.block.planner.plan.aggregate.AggregateSignature;
import com.lorbenex.polars.block.planner.plan.window.WindowFunction;
import com.lorbenex.polars.block.planner.plan.window.WindowSignatures;
import com.lorbenex.polars.block.planner.plan.windowBI.WindowBIFunction;
import com.lorbenex.polars.block.planner.plan.windowBI.WindowBIFunctionSignatures;
import com.lorbenex.polars.hihidata.data.column.DataColumnSupportErrorBuilder;
import com.lorbenex.polars.hihidata.data.column.ErrorValueType;
import com.lorbenex.polars.hihidata.data.type.HiDataTypes;
import com.lorbenex.polars.report.common.io.Closer;
import com.lorbenex.polars.spi.data.UTF8String;
import com.lorbenex.polars.spi.data.column.DataColumn;
import com.lorbenex.polars.spi.data.column.DataColumnCreator;
import com.lorbenex.polars.spi.field.FieldType;
import com.lorbenex.polars.spi.field.FieldTypes;
import com.lorbenex.polars.tools.array.ByteBigArray;
import com.lorbenex.polars.utils.Constants;

import org.jetbrains.annotations.NotNull;

public class HiErrableStringDistinctAppendAggregator implements Aggregator, WithCloser {

    static {
        // Three input forms (errable nullable, plain and nullable string) each map to errable
        // nullable output. Each form is registered with Aggregators and the signature list, and
        // then with both window kinds.
        SupportErrAggregateSignature signature =
                new SupportErrAggregateSignature(
                        AggregateSignature.Aggregation.STRING_DISTINCT_APPEND,
                        HiDataTypes.ERRABLE_NULLABLE_STRING,
                        HiDataTypes.ERRABLE_NULLABLE_STRING
                );
        Aggregators.register(signature, HiErrableStringDistinctAppendAggregator.class);
        AggregateSignature.register(signature);

        SupportErrAggregateSignature signature1 =
                new SupportErrAggregateSignature(
                        AggregateSignature.Aggregation.STRING_DISTINCT_APPEND,
                        HiDataTypes.STRING,
                        HiDataTypes.ERRABLE_NULLABLE_STRING
                );
        Aggregators.register(signature1, HiErrableStringDistinctAppendAggregator.class);
        AggregateSignature.register(signature1);

        SupportErrAggregateSignature signature2 =
                new SupportErrAggregateSignature(
                        AggregateSignature.Aggregation.STRING_DISTINCT_APPEND,
                        HiDataTypes.NULLABLE_STRING,
                        HiDataTypes.ERRABLE_NULLABLE_STRING
                );
        Aggregators.register(signature2, HiErrableStringDistinctAppendAggregator.class);
        AggregateSignature.register(signature2);

        WindowBIFunctionSignatures.register(
                WindowBIFunction.STRING_DISTINCT_APPEND,
                HiDataTypes.ERRABLE_NULLABLE_STRING,
                HiDataTypes.ERRABLE_NULLABLE_STRING
        );
        WindowBIFunctionSignatures.register(
                WindowBIFunction.STRING_DISTINCT_APPEND,
                HiDataTypes.STRING,
                HiDataTypes.ERRABLE_NULLABLE_STRING
        );
        WindowBIFunctionSignatures.register(
                WindowBIFunction.STRING_DISTINCT_APPEND,
                HiDataTypes.NULLABLE_STRING,
                HiDataTypes.ERRABLE_NULLABLE_STRING
        );
        WindowSignatures.register(
                WindowFunction.STRING_DISTINCT_APPEND,
                HiDataTypes.STRING,
                HiDataTypes.ERRABLE_NULLABLE_STRING
        );
        WindowSignatures.register(
                WindowFunction.STRING_DISTINCT_APPEND,
                HiDataTypes.NULLABLE_STRING,
                HiDataTypes.ERRABLE_NULLABLE_STRING
        );
        WindowSignatures.register(
                WindowFunction.STRING_DISTINCT_APPEND,
                HiDataTypes.ERRABLE_NULLABLE_STRING,
                HiDataTypes.ERRABLE_NULLABLE_STRING
        );
    }

    /**
     * The closer is kept so that reset can build a new concator from the same Closer.
     */
    private final Closer closer;
    /**
     * A null separator means the no-separator constructor was used. Reset checks this to rebuild
     * the concator the same way.
     */
    private final String separator;
    private StringDistinctConcator concator;

    public HiErrableStringDistinctAppendAggregator(Closer closer) {
        this.closer = closer;
        this.separator = null;
        this.concator = new StringDistinctConcator(closer);
    }

    public HiErrableStringDistinctAppendAggregator(Closer closer, @NotNull String separator) {
        this.closer = closer;
        this.separator = separator;
        this.concator = new StringDistinctConcator(closer, separator);
    }

    /**
     * The per-group state byte holds an error code, NO_ERROR's code, or -128 after a null row. The
     * joined text itself lives in concator.
     */
    ByteBigArray errors = new ByteBigArray();

    @Override
    public void execute(DataColumn dc, int rowSize, int[] groupIds) {
        for (int row = 0; row < rowSize; row++) {
            int groupId = groupIds[row];
            if (groupId != -1) {
                byte b = errors.get(groupId);
                // Rows for a group are handled only while its state byte is zero or negative. Once
                // a positive code is stored, execute skips every later row of that group, so that
                // code stays.
                if (b <= 0) {
                    if (dc.isError(row)) {
                        errors.set(groupId, dc.getErrorType(row));
                    } else if (dc.isNull(row)) {
                        // -128 标记空值
                        errors.set(groupId, (byte) -128);
                    } else {
                        // A null row sets -128 without touching the text joined so far, and a
                        // later value sets NO_ERROR again. Output reads the concator's text in
                        // both states, so null rows never erase values. Example: rows x, null, y
                        // keep both x and y.
                        errors.set(groupId, ErrorValueType.NO_ERROR.getCode());
                        concator.writeUTF8String(groupId, dc, row);
                        // The size is checked after each write, so the value that crosses the
                        // limit has already been joined before the group's text is released.
                        long groupResultSize = concator.getGroupResultSize(groupId);
                        //超过最大的长度，释放资源并标记为错误
                        if (groupResultSize > Constants.AGGREGATE_STRING_APPEND_MAXSIZE) {
                            concator.release(groupId);
                            // The text has been released, and this code makes output write an
                            // error for the group instead of reading the concator.
                            errors.set(groupId, ErrorValueType.VALUE.getCode());
                        }
                    }
                }
            }
        }
    }

    @Override
    public DataColumn getOutput(int startGroupId, int endGroupId) {
        // Rows are written for groups from startGroupId up to, but not including, endGroupId.
        DataColumnSupportErrorBuilder ret = (DataColumnSupportErrorBuilder) DataColumnCreator.create(getResultType(), endGroupId - startGroupId + 1);
        for (int i = startGroupId; i < endGroupId; i++) {
            byte errCode = errors.get(i);
            // NO_ERROR and the null marker both read the concator, and a null result string is
            // written as a null row. Any other state byte is written as that error code.
            if (errCode == ErrorValueType.NO_ERROR.getCode() || errCode == -128) {
                UTF8String resultStr = concator.getResultStr(i);
                if (resultStr == null) {
                    ret.writeNull();
                } else {
                    ret.writeUTF8String(resultStr);
                }
            } else {
                ret.writeErr(errCode);
            }
        }
        return ret.build();
    }

    @Override
    public DataColumn getNullableOutput(int[] groupIds) {
        int rowSize = groupIds.length;
        // Writes one output row per groupIds entry, in order. A negative id gives null; the other
        // ids follow the same state rules as getOutput.
        DataColumnSupportErrorBuilder ret =
                (DataColumnSupportErrorBuilder) DataColumnCreator.create(HiDataTypes.createErrable(getResultType().getDataType()), rowSize);
        for (int groupId : groupIds) {
            if (groupId < 0) {
                ret.writeNull();
            } else {
                byte errCode = errors.get(groupId);
                if (errCode == ErrorValueType.NO_ERROR.getCode() || errCode == -128) {
                    UTF8String resultStr = concator.getResultStr(groupId);
                    if (resultStr == null) {
                        ret.writeNull();
                    } else {
                        ret.writeUTF8String(resultStr);
                    }

                } else {
                    ret.writeErr(errCode);
                }
            }
        }
        return ret.build();
    }

    @Override
    public FieldType getResultType() {
        return FieldTypes.createSimplicity(HiDataTypes.ERRABLE_NULLABLE_STRING);
    }

    @Override
    public void ensureCapacity(int groupCount) {
        // Grows both the concator and the state array to groupCount. Execute reads and writes
        // errors by group id without growing it.
        concator.ensureCapacity(groupCount);
        errors.ensureCapacity(groupCount);
    }

    @Override
    public void reset() {
        // Replaces the error states and the concator, so no text of earlier groups is kept.
        errors = new ByteBigArray();
        // The concator is rebuilt with or without the separator, to match the constructor that was
        // used.
        concator = separator == null ? new StringDistinctConcator(closer) : new StringDistinctConcator(closer, separator);
    }


    @Override
    public long getRetainedSize() {
        return concator.getRetainedSize() + errors.getRetainedSize();
    }
}
