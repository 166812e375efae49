/*
 * Evaluates a multi-branch IF expression of type SpiderOptimizerIfs over whole columns, either on
 * its own or as the true branch of an outer IF that has a boolean condition column and a string
 * else-constant. tryCreate checks the expression's shape and builds the calculator. The
 * constructor turns the group mapping into slices and, when the result is low-card, builds a
 * temporary write dictionary that gives every output value an index. eval then picks one loop from
 * four flags: constant first argument, outer condition present, exactly two arguments, and default
 * present. Each loop writes either dictionary indexes or raw slices, and getFieldType and genField
 * expose the resulting type and dictionary.
 */
package com.lorbenex.polars.formula.compiler;

import com.lorbenex.polars.bi.formula.spider.logic.SpiderOptimizerIfs;
import com.lorbenex.polars.dic.DictionaryUtils;
import com.lorbenex.polars.formula.Calculator;
import com.lorbenex.polars.formula.compiler.expression.ConstantExpression;
import com.lorbenex.polars.formula.compiler.expression.InputReferenceExpression;
import com.lorbenex.polars.formula.compiler.expression.RowExpression;
import com.lorbenex.polars.formula.compiler.expression.function.CallFunction;
import com.lorbenex.polars.formula.compiler.expression.function.std.logic.IF;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.report.common.collect.ImmutableList;
import com.lorbenex.polars.spi.data.Slice;
import com.lorbenex.polars.spi.data.Slices;
import com.lorbenex.polars.spi.data.column.DataColumn;
import com.lorbenex.polars.spi.data.column.DataColumnBuilder;
import com.lorbenex.polars.spi.data.column.DataColumnCreator;
import com.lorbenex.polars.spi.data.column.LowCardDataColumn;
import com.lorbenex.polars.spi.data.column.LowCardDataColumnBuilder;
import com.lorbenex.polars.spi.data.dic.DictionaryBuilder;
import com.lorbenex.polars.spi.data.dic.DictionaryBuilders;
import com.lorbenex.polars.spi.data.type.DataTypes;
import com.lorbenex.polars.spi.field.Field;
import com.lorbenex.polars.spi.field.FieldType;
import com.lorbenex.polars.spi.field.FieldTypes;
import com.lorbenex.polars.spi.field.context.DataColumnContext;
import com.lorbenex.polars.spi.field.context.DictionaryHandle;
import com.lorbenex.polars.spi.field.context.TemporaryStoredDictionaryHandle;

import it.unimi.dsi.fastutil.ints.Int2IntOpenHashMap;
import it.unimi.dsi.fastutil.objects.Object2IntOpenHashMap;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

public class OptimizerIfsCalculator implements Calculator {

    /**
     * Source expression; its firstIsConstant, defaultSlice and groups fields drive every branch
     * choice in the constructor and in eval.
     */
    private final SpiderOptimizerIfs spiderOptimizerIfs;
    /**
     * Input value to replacement value, both as slices. A null key stands for a null input row and
     * is kept because HashMap accepts a null key.
     */
    private final Map<Slice, Slice> groups = new HashMap<>();
    /**
     * Maps a key's index in the write dictionary to the index of its replacement; the null key is
     * stored under -1, and lookups that miss return -1.
     */
    private final Int2IntOpenHashMap key2index = new Int2IntOpenHashMap();
    /**
     * Maps an input slice, or null, straight to its replacement's dictionary index; used when rows
     * are read as slices rather than indexes, and returns -1 when absent.
     */
    private final Object2IntOpenHashMap<Slice> groups2index = new Object2IntOpenHashMap<>();
    /**
     * True when the source expression has exactly two arguments, which sends eval down the
     * non-group path.
     */
    private final boolean isDoubleArgs;
    /**
     * UTF-8 slice of the constant first argument; set only when firstIsConstant is true.
     */
    private Slice firstConstant;
    /**
     * Column reference of the first argument when it is not a constant.
     */
    private InputReferenceExpression input;
    /**
     * Boolean condition column of the outer IF; null when the calculator was built from a bare
     * SpiderOptimizerIfs.
     */
    private InputReferenceExpression first;
    /**
     * UTF-8 slice of the outer IF's else constant; null without an outer IF or when that constant
     * is null.
     */
    private Slice third;
    /**
     * Write-dictionary index of third; stays -1 unless both first and third are set.
     */
    private int thirdIndex = -1;
    /**
     * Write-dictionary index of the default slice; stays -1 when there is no default.
     */
    private int defaultIndex = -1;
    /**
     * Holds the built dictionary; stays null when the constructor returns early for a non-low-card
     * input without a default.
     */
    private DictionaryHandle handle;
    /**
     * Starts as a dictionary-layout type; it becomes a plain type only in the early-return case.
     */
    private FieldType returnType;

    private OptimizerIfsCalculator(SpiderOptimizerIfs spiderOptimizerIfs, InputReferenceExpression first, String third) {
        // -1 marks "not found" in both maps, instead of fastutil's default of 0, because 0 is a
        // valid dictionary index.
        key2index.defaultReturnValue(-1);
        groups2index.defaultReturnValue(-1);
        this.spiderOptimizerIfs = spiderOptimizerIfs;
        ImmutableList<RowExpression> args = spiderOptimizerIfs.getArguments();
        this.first = first;
        if (third != null) {
            // Converted once here so eval can write the same slice for every else row.
            this.third = Slices.wrappedBuffer(third.getBytes(StandardCharsets.UTF_8));
        }
        RowExpression zero = args.get(0);
        // The first argument is either a column reference that eval reads, or a string constant
        // that is looked up once.
        if (!spiderOptimizerIfs.firstIsConstant) {
            Preconditions.checkArgument(zero instanceof InputReferenceExpression, "first arg is not InputReferenceExpression");
            this.input = (InputReferenceExpression) zero;
        } else {
            this.firstConstant = Slices.wrappedBuffer(((String) ((ConstantExpression) zero).getValue()).getBytes(StandardCharsets.UTF_8));
        }
        // With two arguments there is no group lookup; eval passes the input column through or
        // writes the default.
        this.isDoubleArgs = args.size() == 2;
        // Copies the groups into slice keys and values so eval can look up rows read as slices.
        spiderOptimizerIfs.groups.forEach((key, value) -> {
            if (key == null) {
                groups.put(null, value.toSlice());
            } else {
                groups.put(key.toSlice(), value.toSlice());
            }
        });
        returnType = FieldTypes.create(spiderOptimizerIfs.getType(), FieldTypes.DIC_LAYOUT_TYPE);
        final DictionaryBuilder writeBuilder;
        // With a default, every output value comes from this new dictionary, so the input's
        // dictionary is not needed.
        if (spiderOptimizerIfs.defaultSlice != null) {
            // 如果有default值 那么if的return都是 solid 无需关注源of类型
            writeBuilder = DictionaryBuilders.createWrite(returnType);
            defaultIndex = writeBuilder.put(spiderOptimizerIfs.defaultSlice);
        } else {
            // No default and a non-low-card input: the result uses a plain type with no
            // dictionary, and eval writes slices directly.
            if (!FieldTypes.isLowCard(this.input.getFieldType())) {
                returnType = FieldTypes.createSimplicity(spiderOptimizerIfs.getType());
                return;
            }
            // 与字典同序
            writeBuilder = DictionaryBuilders.createWrite(returnType, input.getField1().get().getDictionaryHandle().get().getDictionary().get());
        }
        // Each group adds both its value and its key to the dictionary. For example, with
        // {"a"->"x"}, put("x") returns ix and put("a") returns ia, giving key2index[ia]=ix and
        // groups2index["a"]=ix.
        groups.forEach((k, v) -> {
            int index = writeBuilder.put(v);
            if (k == null) {
                key2index.put(-1, index);
            } else {
                key2index.put(writeBuilder.put(k), index);
            }
            groups2index.put(k, index);
        });
        // Only the outer-IF form needs an index for the else constant.
        if (first != null && third != null) {
            //if(A1,else)
            thirdIndex = writeBuilder.put(this.third);
        }
        DataColumn dictionary = writeBuilder.build();
        // The order of the dictionary is computed from the built column and stored with it in the
        // handle.
        this.handle = new TemporaryStoredDictionaryHandle(returnType, dictionary, DictionaryUtils.createOrderOfDictionary(dictionary));
    }

    /**
     * Accepts two shapes and returns empty for everything else. The first is a bare
     * SpiderOptimizerIfs whose first argument is a column and which is not nullDefault. The second
     * is IF(boolean column, such a SpiderOptimizerIfs with a non-constant first argument, string
     * constant).
     */
    public static Optional<OptimizerIfsCalculator> tryCreate(RowExpression origin) {
        // The exact class is compared, so subclasses of SpiderOptimizerIfs or IF do not match.
        if (origin.getClass() == SpiderOptimizerIfs.class) {
            SpiderOptimizerIfs optimizerIfs = (SpiderOptimizerIfs) origin;
            RowExpression zero = optimizerIfs.getArguments().get(0);
            if (zero instanceof InputReferenceExpression && !optimizerIfs.nullDefault) {
                return Optional.of(new OptimizerIfsCalculator(optimizerIfs, null, null));
            } else {
                return Optional.empty();
            }
        }
        if (origin.getClass() == IF.class) {
            CallFunction function = (IF) origin;
            RowExpression[] arguments = function.getOriginArguments();
            // Condition must be a column, the true branch the IFS expression, and the else branch
            // a constant; the types are checked below.
            if (arguments[0] instanceof InputReferenceExpression && arguments[1] instanceof SpiderOptimizerIfs && arguments[2] instanceof ConstantExpression) {
                SpiderOptimizerIfs argument = (SpiderOptimizerIfs) arguments[1];
                RowExpression arg0 = argument.getArguments().get(0);
                if (arg0 instanceof InputReferenceExpression) {
                    if (DataTypes.isBool(arguments[0].getType())
                            && DataTypes.isString(arguments[2].getType())) {
                        if (!argument.firstIsConstant && !argument.nullDefault) {
                            String third = (String) ((ConstantExpression) arguments[2]).getValue();
                            return Optional.of(new OptimizerIfsCalculator(argument, (InputReferenceExpression) arguments[0], third));
                        }
                    }
                }
            }
        }
        return Optional.empty();
    }

    /**
     * Reads the input column by its field position, plus the condition column when first is set. A
     * condition row counts as true only when it is non-null and true; every other row takes the
     * else value.
     */
    @Override
    public DataColumn eval(DataColumn[] dataColumns, int rowSize) {
        if (!spiderOptimizerIfs.firstIsConstant) {
            DataColumn dc = dataColumns[this.input.getField()];
            if (first == null) {
                //if dose not has first
                if (isDoubleArgs) {
                    //spiderOptimizerIfs Args size =2
                    if (spiderOptimizerIfs.defaultSlice != null) {
                        LowCardDataColumnBuilder builder = (LowCardDataColumnBuilder) handle.getDataColumnCreator().create(rowSize);
                        for (int i = 0; i < rowSize; i++) {
                            builder.writeIndex(defaultIndex);
                        }
                        return builder.build();
                    }
                    // Without a default, the write dictionary was seeded from the input's
                    // dictionary, so each row's input index is copied as is.
                    if (FieldTypes.isLowCard(this.returnType)) {
                        LowCardDataColumnBuilder builder = (LowCardDataColumnBuilder) handle.getDataColumnCreator().create(rowSize);
                        LowCardDataColumn lowDc = (LowCardDataColumn) dc;
                        for (int i = 0; i < rowSize; i++) {
                            builder.writeIndex(lowDc.getIndex(i));
                        }
                        return builder.build();
                    }
                    // Non-low-card input with two arguments and no outer IF: the input column is
                    // the result itself.
                    return dc;
                } else {
                    //groups
                    if (FieldTypes.isLowCard(this.returnType)) {
                        LowCardDataColumnBuilder builder = (LowCardDataColumnBuilder) handle.getDataColumnCreator().create(rowSize);
                        // With a default, rows are matched by slice value. For example, with
                        // {"a"->"x"} and default "d", row "a" gets the index of "x" and row "b"
                        // gets defaultIndex.
                        if (spiderOptimizerIfs.defaultSlice != null) {
                            for (int row = 0; row < rowSize; row++) {
                                Slice input = dc.isNull(row) ? null : dc.getSlice(row);
                                final int index = groups2index.getInt(input);
                                if (index != -1) {
                                    builder.writeIndex(index);
                                } else {
                                    builder.writeIndex(defaultIndex);
                                }
                            }
                        } else {
                            // Without a default, rows are matched by dictionary index. A row whose
                            // index is ia becomes ix, and an unmatched row keeps its own index,
                            // which is valid because the dictionaries share order.
                            LowCardDataColumn lowDc = (LowCardDataColumn) dc;
                            for (int row = 0; row < rowSize; row++) {
                                int input = lowDc.getIndex(row);
                                int i = key2index.get(input);
                                if (i != -1) {
                                    input = i;
                                }
                                builder.writeIndex(input);
                            }
                        }
                        return builder.build();
                    }
                    // Plain-type path: a null row looks up the null-key group; an unmatched row
                    // keeps its input value, or null.
                    DataColumnBuilder builder = DataColumnCreator.create(this.returnType, rowSize);
                    for (int row = 0; row < rowSize; row++) {
                        Slice input = dc.isNull(row) ? null : dc.getSlice(row);
                        Slice value = groups.get(input);
                        if (value != null) {
                            builder.writeSlice(value);
                            continue;
                        }
                        if (input == null) {
                            builder.writeNull();
                        } else {
                            builder.writeSlice(input);
                        }
                    }
                    return builder.build();
                }

            } else {

                // Condition column of the outer IF, read at the first reference's field position.
                DataColumn firstDc = dataColumns[this.first.getField()];
                //if has first
                if (isDoubleArgs) {
                    //spiderOptimizerIfs Args size =2
                    if (spiderOptimizerIfs.defaultSlice != null) {
                        LowCardDataColumnBuilder builder = (LowCardDataColumnBuilder) handle.getDataColumnCreator().create(rowSize);
                        for (int i = 0; i < rowSize; i++) {
                            if (!firstDc.isNull(i) && firstDc.getBoolean(i)) {
                                builder.writeIndex(defaultIndex);
                            } else {
                                builder.writeIndex(thirdIndex);
                            }
                        }
                        return builder.build();
                    }
                    // True rows copy the input index; all other rows get thirdIndex.
                    if (FieldTypes.isLowCard(this.returnType)) {
                        LowCardDataColumnBuilder builder = (LowCardDataColumnBuilder) handle.getDataColumnCreator().create(rowSize);
                        LowCardDataColumn lowDc = (LowCardDataColumn) dc;
                        for (int i = 0; i < rowSize; i++) {
                            if (!firstDc.isNull(i) && firstDc.getBoolean(i)) {
                                builder.writeIndex(lowDc.getIndex(i));
                            } else {
                                builder.writeIndex(thirdIndex);
                            }
                        }
                        return builder.build();
                    }
                    // Non-low-card path: true rows copy the input slice or null, and other rows
                    // get third or null.
                    DataColumnBuilder builder = DataColumnCreator.create(this.returnType, rowSize);
                    for (int i = 0; i < rowSize; i++) {
                        if (!firstDc.isNull(i) && firstDc.getBoolean(i)) {
                            if (dc.isNull(i)) {
                                builder.writeNull();
                            } else {
                                builder.writeSlice(dc.getSlice(i));
                            }
                        } else {
                            if (this.third == null) {
                                builder.writeNull();
                            } else {
                                builder.writeSlice(this.third);
                            }
                        }
                    }
                    return builder.build();
                } else {
                    //groups
                    if (FieldTypes.isLowCard(this.returnType)) {
                        LowCardDataColumnBuilder builder = (LowCardDataColumnBuilder) handle.getDataColumnCreator().create(rowSize);
                        if (spiderOptimizerIfs.defaultSlice != null) {
                            for (int row = 0; row < rowSize; row++) {
                                if (!firstDc.isNull(row) && firstDc.getBoolean(row)) {
                                    Slice input = dc.isNull(row) ? null : dc.getSlice(row);
                                    final int index = groups2index.getInt(input);
                                    if (index != -1) {
                                        builder.writeIndex(index);
                                    } else {
                                        builder.writeIndex(defaultIndex);
                                    }
                                } else {
                                    if (this.third == null) {
                                        // -1 is written when there is no else value; the null key
                                        // also uses -1 in key2index.
                                        builder.writeIndex(-1);
                                    } else {
                                        builder.writeIndex(thirdIndex);
                                    }
                                }

                            }
                        } else {
                            for (int row = 0; row < rowSize; row++) {
                                if (!firstDc.isNull(row) && firstDc.getBoolean(row)) {
                                    // Cast inside the loop, so only true rows require the input to
                                    // be low-card.
                                    LowCardDataColumn lowDc = (LowCardDataColumn) dc;
                                    int input = lowDc.getIndex(row);
                                    int i = key2index.get(input);
                                    if (i != -1) {
                                        input = i;
                                    }
                                    builder.writeIndex(input);
                                } else {
                                    if (this.third == null) {
                                        builder.writeIndex(-1);
                                    } else {
                                        builder.writeIndex(thirdIndex);
                                    }
                                }
                            }
                        }
                        return builder.build();
                    }
                    // Plain-type group path with a condition: true rows follow the slice lookup
                    // above, and other rows get third or null.
                    DataColumnBuilder builder = DataColumnCreator.create(this.returnType, rowSize);
                    for (int row = 0; row < rowSize; row++) {
                        if (!firstDc.isNull(row) && firstDc.getBoolean(row)) {
                            Slice input = dc.isNull(row) ? null : dc.getSlice(row);
                            Slice value = groups.get(input);
                            if (value != null) {
                                builder.writeSlice(value);
                                continue;
                            }
                            if (input == null) {
                                builder.writeNull();
                            } else {
                                builder.writeSlice(input);
                            }
                        } else {
                            if (this.third == null) {
                                builder.writeNull();
                            } else {
                                builder.writeSlice(this.third);
                            }
                        }
                    }
                    return builder.build();
                }
            }
        } else {
            //first argument is a constant
            LowCardDataColumnBuilder builder = (LowCardDataColumnBuilder) handle.getDataColumnCreator().create(rowSize);
            int result = groups2index.getInt(firstConstant);
            if (result == -1) {
                result = defaultIndex;
            }
            for (int i = 0; i < rowSize; i++) {
                builder.writeIndex(result);
            }
            return builder.build();
        }
    }

    @Override
    public FieldType getFieldType() {
        return returnType;
    }

    @Override
    public Optional<Field> genField(String colName) {
        // Low-card results carry the dictionary handle so readers can decode the written indexes;
        // plain results need only the name and type.
        if (FieldTypes.isLowCard(returnType)) {
            return Optional.of(new Field(colName, returnType, null, DataColumnContext.builder().setDictionaryHandle(this.handle).build()));
        } else {
            return Optional.of(new Field(colName, returnType));
        }
    }
}
