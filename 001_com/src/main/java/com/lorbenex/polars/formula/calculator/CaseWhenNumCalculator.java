/*
 * Evaluates an interval grouping over one numeric column, turning each value into one of a fixed
 * set of string labels stored as dictionary indices. tryCreate accepts only an IntervalNumGroup
 * whose input is a numeric field and whose fallback is a constant string. The constructor puts
 * every label and the default into one dictionary up front, so eval only writes precomputed ids;
 * genField exposes that dictionary to consumers through the attached handle. Per row, eval passes
 * the value to IntervalNumGroup.getReturnValue together with the bounds, closedness flags and
 * label ids, and null rows get the default id.
 */
package com.lorbenex.polars.formula.calculator;

import com.lorbenex.polars.dic.DictionaryUtils;
import com.lorbenex.polars.execution.PrimaryContext;
import com.lorbenex.polars.formula.Calculator;
import com.lorbenex.polars.formula.compiler.expression.InputReferenceExpression;
import com.lorbenex.polars.formula.compiler.expression.RowExpression;
import com.lorbenex.polars.formula.compiler.expression.function.chaotic.call.IntervalNumGroup;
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

public class CaseWhenNumCalculator implements Calculator {
    public final double[] values;
    public final boolean[] closes;
    public final UTF8String[] returnValues;
    /**
     * returnIndexs[i] is the dictionary id of returnValues[i], so the interval lookup yields ids,
     * not strings.
     */
    private final int[] returnIndexs;
    private final InputReferenceExpression field;
    /**
     * Dictionary id of the default label, or -1 when there is none; tryCreate always supplies a
     * default.
     */
    private final int defaultIndex;
    private DataType returnType;
    private DictionaryHandle handle;
    private FieldType returnFieldType;


    private CaseWhenNumCalculator(InputReferenceExpression field, double[] values, boolean[] closes, UTF8String[] returnValues, UTF8String defaultValue, DataType returnType) {
        this.field = field;
        this.values = values;
        this.closes = closes;
        this.returnValues = returnValues;
        // Must be assigned before getFieldType is first called below, because that call caches a
        // field type built from returnType.
        this.returnType = returnType;
        DictionaryBuilder dictionaryBuilder = DictionaryBuilders.createWrite(getFieldType());
        returnIndexs = new int[returnValues.length];
        // Labels are put in array order, so their ids follow the label array; a null label fails
        // the state check.
        for (int i = 0; i < returnValues.length; i++) {
            Preconditions.checkState(returnValues[i] != null);
            returnIndexs[i] = dictionaryBuilder.put(returnValues[i]);
        }

        if (defaultValue == null) {
            defaultIndex = -1;
        } else {
            defaultIndex = dictionaryBuilder.put(defaultValue);
        }
        DataColumn dictionary = dictionaryBuilder.build();
        // The dictionary is fixed at construction and, together with an ordering derived from it,
        // is shared by every column eval produces.
        this.handle = new TemporaryStoredDictionaryHandle(getFieldType(), dictionary, DictionaryUtils.createOrderOfDictionary(dictionary));
    }

    public static Optional<CaseWhenNumCalculator> tryCreate(RowExpression origin, PrimaryContext context) {
        if (origin.getClass() != IntervalNumGroup.class) {
            return Optional.empty();
        }
        IntervalNumGroup numGroup = (IntervalNumGroup) origin;
        IntervalNumGroup.IntervalNumGroupInfo info = numGroup.getInfo();
        InputReferenceExpression input = Matcher.matchField(info.input);
        if (input == null) {
            return Optional.empty();
        }
        // Only numeric inputs qualify, because eval reads the column through number getters.
        if (!DataTypes.isNumber(input.getType())) {
            return Optional.empty();
        }
        UTF8String otherValue = Matcher.matchConstString(info.otherValue);
        if (otherValue == null) {
            return Optional.empty();
        }
        return Optional.of(new CaseWhenNumCalculator(input, info.values, info.closes, info.returnValues, otherValue, origin.getType()));
    }


    @Override
    public DataColumn eval(DataColumn[] dataColumns, int rowSize) {
        DataColumn dc = dataColumns[field.getField()];
        LowCardDataColumnBuilder builder = (LowCardDataColumnBuilder) handle.getDataColumnCreator().create(rowSize);
        builder.getDictionaryBuilder();

        // One loop per physical type keeps the type check out of the per-row path; any other type,
        // such as a string, throws.
        if (DataTypes.isInt(dc.getDataType())) {
            for (int row = 0; row < rowSize; row++) {
                // Null rows take the default id instead of going through the interval lookup.
                if (dc.isNull(row)) {
                    builder.writeIndex(defaultIndex);
                } else {
                    builder.writeIndex(IntervalNumGroup.getReturnValue(dc.getInt(row), values, closes, returnIndexs, defaultIndex));
                }
            }
        } else if (DataTypes.isDouble(dc.getDataType())) {
            for (int row = 0; row < rowSize; row++) {
                if (dc.isNull(row)) {
                    builder.writeIndex(defaultIndex);
                } else {
                    builder.writeIndex(IntervalNumGroup.getReturnValue(dc.getDouble(row), values, closes, returnIndexs, defaultIndex));
                }
            }
        } else if (DataTypes.isFloat(dc.getDataType())) {
            for (int row = 0; row < rowSize; row++) {
                if (dc.isNull(row)) {
                    builder.writeIndex(defaultIndex);
                } else {
                    builder.writeIndex(IntervalNumGroup.getReturnValue(dc.getFloat(row), values, closes, returnIndexs, defaultIndex));
                }
            }
        } else if (DataTypes.isLong(dc.getDataType())) {
            for (int row = 0; row < rowSize; row++) {
                if (dc.isNull(row)) {
                    builder.writeIndex(defaultIndex);
                } else {
                    builder.writeIndex(IntervalNumGroup.getReturnValue(dc.getLong(row), values, closes, returnIndexs, defaultIndex));
                }
            }
        } else {
            throw new UnsupportedOperationException("CaseWhenNumCalculator no support datetype: " + dc.getDataType());
        }
        return builder.build();
    }


    @Override
    public FieldType getFieldType() {
        // Built lazily and cached; the constructor is its first caller.
        if (returnFieldType == null) {
            returnFieldType = FieldTypes.create(returnType, FieldTypes.DIC_LAYOUT_TYPE);
        }
        return returnFieldType;
    }

    @Override
    public Optional<Field> genField(String name) {
        // Attaching the handle lets readers of this field resolve ids against the dictionary built
        // in the constructor.
        return Optional.of(new Field(name, getFieldType(), null, DataColumnContext.builder().setDictionaryHandle(this.handle).build()));
    }
}
