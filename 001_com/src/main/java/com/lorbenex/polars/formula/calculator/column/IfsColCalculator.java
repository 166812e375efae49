/*
 * Computes a multi-branch conditional column from arguments laid out as condition, value pairs
 * with an optional trailing default. Each row takes the value of the first true condition, else
 * the default, else null. For a string result, genDicHandle can merge all string values into one
 * shared dictionary; the values must be string or null constants, or a final string column with a
 * dictionary. eval then writes indexes into that dictionary. getFieldType or genField must run
 * before eval for that index path to be used, because eval never builds the dictionary itself.
 */
package com.lorbenex.polars.formula.calculator.column;

import com.lorbenex.polars.dic.DictionaryUtils;
import com.lorbenex.polars.formula.compiler.expression.ConstantExpression;
import com.lorbenex.polars.formula.compiler.expression.InputReferenceExpression;
import com.lorbenex.polars.formula.compiler.expression.RowExpression;
import com.lorbenex.polars.formula.compiler.expression.function.PolarsScalarFunction;
import com.lorbenex.polars.formula.compiler.expression.function.chaotic.builtin.cast.Cast2Nullable;
import com.lorbenex.polars.formula.compiler.expression.function.chaotic.builtin.cast.Cast2String;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.spi.data.column.DataColumn;
import com.lorbenex.polars.spi.data.column.DataColumnBuilder;
import com.lorbenex.polars.spi.data.column.DataColumnCreator;
import com.lorbenex.polars.spi.data.column.LowCardDataColumnFastBuilder;
import com.lorbenex.polars.spi.data.column.LowCardinality;
import com.lorbenex.polars.spi.data.column.VarLengthDataColumnBuilder;
import com.lorbenex.polars.spi.data.column.tools.DataColumnAppender;
import com.lorbenex.polars.spi.data.column.tools.DataColumnAppenders;
import com.lorbenex.polars.spi.data.type.DataType;
import com.lorbenex.polars.spi.data.type.DataTypes;
import com.lorbenex.polars.spi.field.Field;
import com.lorbenex.polars.spi.field.FieldType;
import com.lorbenex.polars.spi.field.FieldTypes;
import com.lorbenex.polars.spi.field.context.DataColumnContext;
import com.lorbenex.polars.spi.field.context.DictionaryHandle;
import com.lorbenex.polars.spi.field.context.TemporaryStoredDictionaryHandle;
import com.lorbenex.polars.utils.Constants;

import it.unimi.dsi.fastutil.ints.Int2IntFunction;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import javax.annotation.Nullable;

public class IfsColCalculator extends AbstractColumnCalculator implements GenerateField {

    /**
     * null means not yet computed, empty means no shared dictionary applies, and a present handle
     * selects the index path in eval.
     */
    private Optional<DictionaryHandle> opHandle = null;

    /**
     * Holds, for each argument position, the merged dictionary index of a constant value, or -1
     * for a null constant.
     */
    private int[] dic = null;

    /**
     * Marks, for each argument position, whether the value there is a constant, and so is read
     * from dic rather than from a column.
     */
    private boolean[] isConstant = null;

    /**
     * For the string column value, the merged dictionary index of each of its local indexes.
     */
    private int[] colDic = null;

    public IfsColCalculator(DataType returnType, RowExpression... rowExpressions){
        super(returnType, rowExpressions);
    }

    /**
     * Needs a bool first argument and an int, double, bool or string return type; otherwise
     * colCalculator stays null and the result is empty. The other conditions and values are not
     * type-checked here.
     */
    public static Optional<ColumnCalculator> resolve(PolarsScalarFunction function){
        ColumnCalculator colCalculator = null;
        DataType returnType = function.getType();
        DataType returnArgType = function.getArguments().get(0).getType();

        if (DataTypes.isBool(returnArgType) && (DataTypes.isInt(returnType) ||
                DataTypes.isDouble(returnType) || DataTypes.isBool(returnType) || DataTypes.isString(returnType))) {
            colCalculator = new IfsColCalculator(returnType, function.getArguments().toArray(new RowExpression[0]));
        }
        return Optional.ofNullable(colCalculator);
    }


    @Override
    public DataColumn eval(int rowSize, DataColumn... args) {
        checkMeta(args);
        // An odd argument count means the last argument is the default, e.g. [c1, v1, c2, v2, d].
        // With an even count, rows that match no condition get no default.
        DataColumn other = (args.length % 2 == 1) ? args[args.length - 1] : null;
        DataColumnBuilder builder;
        if (opHandle != null && opHandle.isPresent()) {
            final DictionaryHandle handle = opHandle.get();
            Preconditions.checkArgument(handle.getDictionary().isPresent());
            DataColumn dictionary = handle.getDictionary().get();
            builder = handle.getDataColumnFastCreator(handle.getType()).create(dictionary.rowSize() + 1);
            LowCardDataColumnFastBuilder fastBuilder = (LowCardDataColumnFastBuilder) builder;
            // A low-cardinality default has its local index mapped through colDic, and a null
            // default cell becomes index -1.
            Int2IntFunction otherIndex = (other instanceof LowCardinality) ? (r -> (other.isNull(r) ? -1 : colDic[((LowCardinality) other).getIndex(r)])) :
                    (other == null ? (r -> -1) : (r -> dic[args.length - 1]));
            // Without a default every unmatched row gets -1, and a constant default uses the index
            // stored at the last position.
            for (int row = 0; row < rowSize; row ++) {
                boolean isWrite = false;
                // Pairs are scanned in order and the scan stops at the first condition that is
                // non-null and true, so earlier pairs win.
                for (int column = 0; column < args.length / 2; column ++) {
                    if (!args[2 * column].isNull(row) && args[2 * column].getBoolean(row)) {
                        final int col = 2 * column + 1;
                        // extractValues accepts a column only in last place, so only that position
                        // can be non-constant, and its local index is mapped through colDic. E.g.
                        // with merged dictionary [a, b, z] and the constant value b, index 1 is
                        // written.
                        final int index = (isConstant[col] ?
                                dic[col] :
                                (args[col].isNull(row)? -1:
                                        colDic[((LowCardinality) args[col]).getIndex(row)]));
                        fastBuilder.writeIndex(index);
                        isWrite = true;
                        break;
                    }
                }
                if (!isWrite) {
                    fastBuilder.writeIndex(otherIndex.get(row));
                }
            }

        } else {
            // Generic path, used for non-string results, for values the dictionary cannot cover,
            // or when no field type was requested before eval. The appender copies the chosen cell
            // into a builder of returnType.
            builder = DataColumnCreator.create(returnType);
            final DataColumnAppender appender = DataColumnAppenders.create(returnType);
            for (int row = 0; row < rowSize; row ++) {
                boolean isWrite = false;
                for (int column = 0; column < args.length / 2; column ++) {
                    if (!args[2 * column].isNull(row) && args[2 * column].getBoolean(row)) {
                        appender.append(args[ 2 * column +1], row, builder);
                        isWrite = true;
                        break;
                    }
                }
                // Unmatched rows take the default cell, or null when there is no default.
                if (!isWrite && other != null) {
                    appender.append(other, row, builder);
                } else if (!isWrite) {
                    builder.writeNull();
                }
            }
        }
        return builder.build();
    }

    /**
     * Looks through any chain of Cast2Nullable and Cast2String wrappers, reading each one's first
     * argument as a PolarsScalarFunction, and reports whether a ConstantExpression lies beneath.
     */
    public static boolean matchConstantExpression (RowExpression origin) {
        if (origin instanceof Cast2Nullable || origin instanceof Cast2String) {
            return matchConstantExpression(((PolarsScalarFunction) origin).getArguments().get(0));
        }
        return origin instanceof ConstantExpression;
    }

    /**
     * Call this only after matchConstantExpression returned true, since after the same unwrapping
     * it casts to ConstantExpression.
     */
    public static Object getConstantExpression(RowExpression origin) {
        if (origin instanceof Cast2Nullable || origin instanceof Cast2String) {
            return getConstantExpression(((PolarsScalarFunction) origin).getArguments().get(0));
        }
        return ((ConstantExpression) origin).getValue();
    }

    /**
     * Uses the same unwrapping, and is true only for an input reference of string type.
     */
    public static boolean matchInputRef(RowExpression origin) {
        if (origin instanceof Cast2Nullable || origin instanceof Cast2String) {
            return matchInputRef(((PolarsScalarFunction) origin).getArguments().get(0));
        }
        return (origin instanceof InputReferenceExpression && origin.getType().isString());
    }

    /**
     * Adds each string of the referenced field's dictionary that is not yet in map, at the next
     * index map.size(), and returns the merged index of each local index. Returns null when there
     * is no field, no handle or no stored dictionary, and then no shared dictionary is built.
     */
    public static int[] putDic(RowExpression origin, List<Object> items, Map<String, Integer> map) {
        // The caller has already seen a string InputReferenceExpression under these casts, so the
        // cast below holds.
        while (origin instanceof Cast2Nullable || origin instanceof Cast2String) {
            origin = ((PolarsScalarFunction) origin).getArguments().get(0);
        }
        Optional<Field> field = ((InputReferenceExpression)origin).getField1();
        if (!field.isPresent()) {
            return null;
        }
        if (!field.get().getDictionaryHandle().isPresent()) {
            return null;
        }
        DictionaryHandle inputHandle = field.get().getDictionaryHandle().get();
        if (!inputHandle.getDictionary().isPresent()) {
            return null;
        }
        DataColumn inputDic = inputHandle.getDictionary().get();
        int[] indexes = new int[inputDic.rowSize()];
        // A repeated string reuses its first index; e.g. map {a:0, b:1} and input dictionary [b,
        // c] add c at 2 and return [1, 2].
        for (int i = 0; i < inputDic.rowSize(); i ++) {
            final String key = inputDic.getString(i);
            if (!map.containsKey(key)) {
                items.add(key);
                map.put(key, map.size());
            }
            indexes[i] = map.get(key);
        }
        return indexes;
    }

    /**
     * Returns the merged dictionary values in index order. Returns null when some value position
     * is neither a string or null constant nor, for the last argument, a string input reference
     * with a dictionary. Fills dic, isConstant and colDic as it goes.
     */
    @Nullable
    private List<Object> extractValues() {
        List<Object> items = new ArrayList<>();
        Map<String, Integer> map = new HashMap<>();
        for (int i = 0; i < rowExpressions.length; i ++) {
            // Odd positions hold values and even ones hold conditions. The last position is
            // checked too, because with an odd count it is the default. Condition positions keep
            // dic at 0 and isConstant false.
            if (i % 2 == 1 || i == rowExpressions.length - 1) {
                if (matchConstantExpression(rowExpressions[i])) {
                    Object value = getConstantExpression(rowExpressions[i]);
                    if ( value == null) {
                        // A null constant adds nothing to items, and eval writes -1 for it.
                        dic[i] = -1;
                    } else if (!(value instanceof String)) {
                        return null;
                    } else if (!map.containsKey(value)) {
                        items.add(value);
                        // Other constant types returned null above, so this cast holds.
                        map.put((String) value, map.size());
                        dic[i] = map.get(value);
                    } else {
                        dic[i] = map.get(value);
                    }
                    isConstant[i] = true;
                } else if (matchInputRef(rowExpressions[i]) && i == rowExpressions.length - 1) {
                    colDic = putDic(rowExpressions[i], items, map);
                    isConstant[i] = false;
                    if (colDic == null) {
                        return null;
                    }
                } else {
                    // Any other value expression, such as a function call or a column not in last
                    // place, turns the shared dictionary off.
                    return null;
                }
            }
        }
        return items;
    }

    private Optional<DictionaryHandle> genDicHandle() {
        if (opHandle != null) {
            return opHandle;
        }
        // The dictionary is tried only for string results with fewer arguments than
        // Constants.BLOCK_ROW_SIZE. dic and isConstant are allocated fresh here for extractValues
        // to fill.
        if (returnType.isString() && rowExpressions.length < Constants.BLOCK_ROW_SIZE) {
            dic = new int[rowExpressions.length];
            isConstant = new boolean[rowExpressions.length];
            List<Object> items = extractValues();
            if (items != null) {
                // The merged strings become the dictionary column in index order. An order column
                // from DictionaryUtils goes with it, and both are wrapped in a temporary handle of
                // low-cardinality field type.
                final FieldType lowCardType = FieldTypes.createLowCard(FieldTypes.createSimplicity(returnType));
                final DataColumnBuilder builder = new VarLengthDataColumnBuilder(DataTypes.STRING, items.size());
                for (Object item : items) {
                    if (item != null) {
                        builder.writeString((String) item);
                    }
                }
                final DataColumn dictionary = builder.build();
                final DataColumn order = DictionaryUtils.createOrderOfDictionary(dictionary);
                opHandle = Optional.of(new TemporaryStoredDictionaryHandle(lowCardType, dictionary, order));
                return opHandle;
            }
        }
        // Caching the empty result keeps later calls from running extractValues again.
        opHandle = Optional.empty();
        return opHandle;
    }

    @Override
    public FieldType getFieldType() {
        // Builds or reuses the cached handle; the low-cardinality type is reported only when a
        // dictionary was built, and otherwise the plain type of returnType.
        genDicHandle();
        if (opHandle.isPresent()) {
            return opHandle.get().getType();
        } else {
            return FieldTypes.createSimplicity(returnType);
        }
    }

    @Override
    public Optional<Field> genField(String name) {
        // Also runs genDicHandle, so calling it before eval switches eval to the index path; with
        // no dictionary it returns empty.
        genDicHandle();
        if (opHandle.isPresent()) {
            final DictionaryHandle handle = opHandle.get();
            return Optional.of(new Field(name, handle.getType(), null,
                    DataColumnContext.builder().setDictionaryHandle(handle).build()));
        }
        return Optional.empty();
    }
}
