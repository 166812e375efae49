/*
 * Evaluates an IF whose condition is a boolean input column, whose then-branch is an interval
 * grouping of a numeric input column and whose else-branch is a string constant, and returns a
 * dictionary-encoded string column. The constructor puts every group label, the grouping's default
 * label and the else constant into one dictionary up front and keeps their indexes, so eval only
 * has to write an index per row. tryCreate matches the expression shape and returns empty when any
 * part does not fit. getFieldType builds the dictionary-layout type lazily, and the constructor
 * calls it, so returnType must be set before that call.
 */
package com.lorbenex.polars.formula.calculator;

import com.lorbenex.polars.dic.DictionaryUtils;
import com.lorbenex.polars.execution.PrimaryContext;
import com.lorbenex.polars.formula.Calculator;
import com.lorbenex.polars.formula.compiler.expression.ConstantExpression;
import com.lorbenex.polars.formula.compiler.expression.InputReferenceExpression;
import com.lorbenex.polars.formula.compiler.expression.RowExpression;
import com.lorbenex.polars.formula.compiler.expression.function.CallFunction;
import com.lorbenex.polars.formula.compiler.expression.function.chaotic.call.IntervalNumGroup;
import com.lorbenex.polars.formula.compiler.expression.function.std.logic.IF;
import com.lorbenex.polars.formula.compiler.utils.Matcher;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.spi.data.UTF8String;
import com.lorbenex.polars.spi.data.column.DataColumn;
import com.lorbenex.polars.spi.data.column.LowCardDataColumnBuilder;
import com.lorbenex.polars.spi.data.dic.DictionaryBuilder;
import com.lorbenex.polars.spi.data.dic.DictionaryBuilders;
import com.lorbenex.polars.spi.data.type.DataType;
import com.lorbenex.polars.spi.data.type.DataTypes;
import com.lorbenex.polars.spi.field.Field;
import com.lorbenex.polars.spi.field.FieldType;
import com.lorbenex.polars.spi.field.FieldTypes;
import com.lorbenex.polars.spi.field.context.DataColumnContext;
import com.lorbenex.polars.spi.field.context.DictionaryHandle;
import com.lorbenex.polars.spi.field.context.TemporaryStoredDictionaryHandle;

import java.util.Optional;

public class IfCaseWhenNumCalculator implements Calculator {

    /**
     * Interval bounds and their closed flags, passed unchanged with returnIndexs to
     * IntervalNumGroup.getReturnValue for each non-null value.
     */
    public final double[] values;
    public final boolean[] closes;
    public final UTF8String[] returnValues;
    /**
     * Dictionary index of each entry of returnValues, in the same order, so a group lookup yields
     * an index that can be written directly.
     */
    private final int[] returnIndexs;
    private final InputReferenceExpression field;
    /**
     * Dictionary index of the grouping's default label, written for null values and also handed to
     * getReturnValue as its fallback; -1 when no default is given.
     */
    private final int defaultIndex;
    private DataType returnType;
    private DictionaryHandle handle;
    private FieldType returnFieldType;

    private final InputReferenceExpression first;

    /**
     * Dictionary index of the IF's else constant, written for rows whose condition is false or
     * null; -1 when that constant is null.
     */
    private final int thirdIndex;

    private IfCaseWhenNumCalculator(InputReferenceExpression first,
                                    String third,
                                    InputReferenceExpression field,
                                    double[] values,
                                    boolean[] closes,
                                    UTF8String[] returnValues,
                                    UTF8String defaultValue,
                                    DataType returnType) {
        this.first = first;
        this.field = field;
        this.values = values;
        this.closes = closes;
        this.returnValues = returnValues;
        // Must be assigned before the next line first calls getFieldType, because that call caches
        // a field type built from it.
        this.returnType = returnType;
        // Labels go into the dictionary in this order: group labels, then the default label, then
        // the else constant.
        DictionaryBuilder dictionaryBuilder = DictionaryBuilders.createWrite(getFieldType());
        this.returnIndexs = new int[returnValues.length];
        for (int i = 0; i < returnValues.length; i++) {
            // A null group label fails this check and aborts construction.
            Preconditions.checkState(returnValues[i] != null);
            returnIndexs[i] = dictionaryBuilder.put(returnValues[i]);
        }
        if (defaultValue == null) {
            defaultIndex = -1;
        } else {
            defaultIndex = dictionaryBuilder.put(defaultValue);
        }

        if(third == null){
            thirdIndex = -1;
        }else{
            thirdIndex = dictionaryBuilder.put(third);
        }
        DataColumn dictionary = dictionaryBuilder.build();
        // The handle pairs the finished dictionary with its sort order; eval creates its column
        // builders from it and genField hands it out, so the written indexes decode against this
        // dictionary.
        this.handle = new TemporaryStoredDictionaryHandle(getFieldType(), dictionary, DictionaryUtils.createOrderOfDictionary(dictionary));
    }

    /**
     * Accepts only an IF of exactly that class with the arguments (boolean input column,
     * IntervalNumGroup, string constant); any mismatch yields empty, so the caller can try other
     * calculators.
     */
    public static Optional<IfCaseWhenNumCalculator> tryCreate(RowExpression origin, PrimaryContext context) {
        if (origin.getClass() != IF.class) {
            return Optional.empty();
        }
        CallFunction function = (IF) origin;
        RowExpression[] arguments = function.getOriginArguments();
        if (arguments[0] instanceof InputReferenceExpression &&
                arguments[1] instanceof IntervalNumGroup &&
                arguments[2] instanceof ConstantExpression) {
            IntervalNumGroup numGroup = (IntervalNumGroup) arguments[1];
            IntervalNumGroup.IntervalNumGroupInfo info = numGroup.getInfo();
            // The grouped expression must reduce to a plain field reference; matchField gives null
            // otherwise.
            InputReferenceExpression input = Matcher.matchField(info.input);
            if(input == null) {
                return Optional.empty();
            }
            if(!DataTypes.isNumber(input.getType())) {
                return Optional.empty();
            }
            // The grouping's default must be a constant string, so calculators built here always
            // have a non-null default label.
            UTF8String otherValue = Matcher.matchConstString(info.otherValue);
            if(otherValue == null) {
                return Optional.empty();
            }
            if (DataTypes.isBool(arguments[0].getType()) &&
                    DataTypes.isString(arguments[2].getType())) {

                // The else constant's value is cast to String; a null value leads to thirdIndex
                // being -1.
                String third = (String) ((ConstantExpression) arguments[2]).getValue();
                return Optional.of(new IfCaseWhenNumCalculator((InputReferenceExpression) arguments[0], third, input, info.values, info.closes, info.returnValues, otherValue, origin.getType()));
            }
        }
        return Optional.empty();
    }

    @Override
    public DataColumn eval(DataColumn[] dataColumns, int rowSize) {
        // dc holds the numbers to group and flag holds the IF condition; both are looked up by
        // field index.
        DataColumn dc = dataColumns[field.getField()];
        DataColumn flag = dataColumns[first.getField()];
        // The creator from the dictionary handle is expected to return a low-cardinality builder,
        // since rows are written as dictionary indexes.
        LowCardDataColumnBuilder builder = (LowCardDataColumnBuilder)this.handle.getDataColumnCreator().create(rowSize);
        // A nullable condition column needs the isNull test before getBoolean; a null condition is
        // treated like false and gets the else constant. The four loops below differ only in the
        // getter used for the value type.
        if (DataTypes.isNullable(first.getType())) {
            if (DataTypes.isInt(dc.getDataType())) {
                for (int row = 0; row < rowSize; ++row) {
                    if(!flag.isNull(row) && flag.getBoolean(row)) {

                        // Inside the true branch a null number gets the default label, not the
                        // else constant. For example, condition true with a null value writes
                        // defaultIndex, while condition false writes thirdIndex whatever the value
                        // is.
                        if (dc.isNull(row)) {
                            builder.writeIndex(this.defaultIndex);
                        } else {
                            builder.writeIndex(IntervalNumGroup.getReturnValue(dc.getInt(row), this.values, this.closes, this.returnIndexs, this.defaultIndex));
                        }
                    }else{
                        builder.writeIndex(thirdIndex);
                    }
                }
            } else if (DataTypes.isDouble(dc.getDataType())) {
                for (int row = 0; row < rowSize; ++row) {
                    if(!flag.isNull(row) && flag.getBoolean(row)) {
                        if (dc.isNull(row)) {
                            builder.writeIndex(this.defaultIndex);
                        } else {
                            builder.writeIndex(IntervalNumGroup.getReturnValue(dc.getDouble(row), this.values, this.closes, this.returnIndexs, this.defaultIndex));
                        }
                    }else{
                        builder.writeIndex(thirdIndex);
                    }
                }
            } else if (DataTypes.isFloat(dc.getDataType())) {
                for (int row = 0; row < rowSize; ++row) {
                    if(!flag.isNull(row) && flag.getBoolean(row)) {
                        if (dc.isNull(row)) {
                            builder.writeIndex(this.defaultIndex);
                        } else {
                            builder.writeIndex(IntervalNumGroup.getReturnValue(dc.getFloat(row), this.values, this.closes, this.returnIndexs, this.defaultIndex));
                        }
                    }else{
                        builder.writeIndex(thirdIndex);
                    }
                }
            } else {
                // Int, double and float are tested first; any remaining type other than long
                // throws instead of being grouped.
                if (!DataTypes.isLong(dc.getDataType())) {
                    throw new UnsupportedOperationException("CaseWhenNumCalculator no support datetype: " + dc.getDataType());
                }

                for (int row = 0; row < rowSize; ++row) {
                    if(!flag.isNull(row) && flag.getBoolean(row)) {
                        if (dc.isNull(row)) {
                            builder.writeIndex(this.defaultIndex);
                        } else {
                            builder.writeIndex(IntervalNumGroup.getReturnValue(dc.getLong(row), this.values, this.closes, this.returnIndexs, this.defaultIndex));
                        }
                    }else{
                        builder.writeIndex(thirdIndex);
                    }
                }
            }
        } else if (DataTypes.isInt(dc.getDataType())) {
            for (int row = 0; row < rowSize; ++row) {
                if(flag.getBoolean(row)) {
                    if (dc.isNull(row)) {
                        builder.writeIndex(this.defaultIndex);
                    } else {
                        builder.writeIndex(IntervalNumGroup.getReturnValue(dc.getInt(row), this.values, this.closes, this.returnIndexs, this.defaultIndex));
                    }
                }else{
                    builder.writeIndex(thirdIndex);
                }
            }
        } else if (DataTypes.isDouble(dc.getDataType())) {
            for (int row = 0; row < rowSize; ++row) {
                if(flag.getBoolean(row)) {
                    if (dc.isNull(row)) {
                        builder.writeIndex(this.defaultIndex);
                    } else {
                        builder.writeIndex(IntervalNumGroup.getReturnValue(dc.getDouble(row), this.values, this.closes, this.returnIndexs, this.defaultIndex));
                    }
                }else{
                    builder.writeIndex(thirdIndex);
                }
            }
        } else if (DataTypes.isFloat(dc.getDataType())) {
            for (int row = 0; row < rowSize; ++row) {
                if(flag.getBoolean(row)) {
                    if (dc.isNull(row)) {
                        builder.writeIndex(this.defaultIndex);
                    } else {
                        builder.writeIndex(IntervalNumGroup.getReturnValue(dc.getFloat(row), this.values, this.closes, this.returnIndexs, this.defaultIndex));
                    }
                }else{
                    builder.writeIndex(thirdIndex);
                }
            }
        } else {
            if (!DataTypes.isLong(dc.getDataType())) {
                throw new UnsupportedOperationException("CaseWhenNumCalculator no support datetype: " + dc.getDataType());
            }

            for (int row = 0; row < rowSize; ++row) {
                if(flag.getBoolean(row)) {
                    if (dc.isNull(row)) {
                        builder.writeIndex(this.defaultIndex);
                    } else {
                        builder.writeIndex(IntervalNumGroup.getReturnValue(dc.getLong(row), this.values, this.closes, this.returnIndexs, this.defaultIndex));
                    }
                }else{
                    builder.writeIndex(thirdIndex);
                }
            }
        }

        return builder.build();
    }

    @Override
    public FieldType getFieldType() {
        // Cached after the first call; the constructor makes that first call, so later changes to
        // returnType do not reach the field type.
        if (this.returnFieldType == null) this.returnFieldType = FieldTypes.create(this.returnType, FieldTypes.DIC_LAYOUT_TYPE);
        return this.returnFieldType;
    }

    @Override
    public Optional<Field> genField(String name) {
        // The field carries the dictionary handle so readers of the output can map the written
        // indexes back to labels.
        return Optional.of(new Field(name, getFieldType(), null, DataColumnContext.builder().setDictionaryHandle(this.handle).build()));
    }

}
