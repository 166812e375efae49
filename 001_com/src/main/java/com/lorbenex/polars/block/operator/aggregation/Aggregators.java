/*
 * Maps an aggregate call to a ready Aggregator instance. A static registry, keyed by
 * AggregateSignature (aggregation, input field type, return field type), holds implementation
 * classes. The static block fills it by forcing generated classes to initialize and by registering
 * string, LowCard and grouping-id entries directly. create routes a call through special cases
 * (ordered calls, percentiles, null handling, separators, LowCard and array inputs) before falling
 * back to createBasic, which tries AggregateCreators and then the registry. Registered classes are
 * built by reflection, and getAgg checks that each reports the signature's return type.
 */
package com.lorbenex.polars.block.operator.aggregation;

import com.lorbenex.polars.block.operator.aggregation.gen.CountAggregators;
import com.lorbenex.polars.block.operator.aggregation.gen.FirstStringAggregators;
import com.lorbenex.polars.block.operator.aggregation.gen.LastStringAggregators;
import com.lorbenex.polars.block.operator.aggregation.gen.LowCardAppendAggregator;
import com.lorbenex.polars.block.operator.aggregation.gen.NullableLowCardAppendAggregator;
import com.lorbenex.polars.block.operator.aggregation.groupingsets.SimpleGroupingIdAggregator;
import com.lorbenex.polars.block.operator.sort.SortColumnSchema;
import com.lorbenex.polars.block.planner.plan.aggregate.AggregateCall;
import com.lorbenex.polars.block.planner.plan.aggregate.AggregateCreators;
import com.lorbenex.polars.block.planner.plan.aggregate.AggregateSignature;
import com.lorbenex.polars.core.type.TypeFoundations;
import com.lorbenex.polars.formula.compiler.expression.ConstantExpression;
import com.lorbenex.polars.formula.compiler.expression.InputReferenceExpression;
import com.lorbenex.polars.formula.compiler.expression.RowExpression;
import com.lorbenex.polars.gen.aggregation.AvgAggregators;
import com.lorbenex.polars.gen.aggregation.DistinctCountAggregators;
import com.lorbenex.polars.gen.aggregation.FirstAggregators;
import com.lorbenex.polars.gen.aggregation.LastAggregators;
import com.lorbenex.polars.gen.aggregation.MedianAggregators;
import com.lorbenex.polars.gen.aggregation.MinMaxAggregators;
import com.lorbenex.polars.gen.aggregation.MinMaxStringAggregators;
import com.lorbenex.polars.gen.aggregation.PercentileAggregators;
import com.lorbenex.polars.gen.aggregation.SumAggregators;
import com.lorbenex.polars.gen.aggregation.VarianceAggregators;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.report.common.io.Closer;
import com.lorbenex.polars.spi.base.SortOrder;
import com.lorbenex.polars.spi.base.SortSchemaBase;
import com.lorbenex.polars.spi.data.type.ArrayDataType;
import com.lorbenex.polars.spi.data.type.DataType;
import com.lorbenex.polars.spi.data.type.DataTypes;
import com.lorbenex.polars.spi.data.type.LineArrayDataType;
import com.lorbenex.polars.spi.data.type.UserDefineType;
import com.lorbenex.polars.spi.field.FieldType;
import com.lorbenex.polars.spi.field.FieldTypes;
import com.lorbenex.polars.tools.Pair;

import java.lang.reflect.InvocationTargetException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;

import org.jetbrains.annotations.NotNull;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Aggregators {
    /**
     * Keyed by the full signature, so the same aggregation over a plain input type and over a
     * LowCard input type are separate entries; registering an equal signature again replaces the
     * earlier class.
     */
    private static final Map<AggregateSignature, Class<? extends Aggregator>> registers = new HashMap<>();
    private static final Logger LOGGER = LoggerFactory.getLogger(Aggregators.class);

    static {
        // Class.forName initializes the named class, running its static initializer. Order matters
        // because an equal signature registered later overwrites an earlier one, so entries in
        // this block override earlier ones and are overridden by later ones.
        loadClass(SumAggregators.class);
        loadClass(DistinctCountAggregators.class);
        // Plain and nullable string types form different keys, so each needs its own entry even
        // when both map to the same class.
        register(AggregateSignature.Aggregation.DISTINCT_COUNT, DataTypes.NULLABLE_STRING, DataTypes.INT, StringDistinctCountAggregator.class);
        register(AggregateSignature.Aggregation.DISTINCT_COUNT, DataTypes.STRING, DataTypes.INT, StringDistinctCountAggregator.class);
        register(AggregateSignature.Aggregation.STRING_DISTINCT_APPEND, DataTypes.NULLABLE_STRING, DataTypes.NULLABLE_STRING, StringDistinctAppendAggregator.class);
        register(AggregateSignature.Aggregation.STRING_DISTINCT_APPEND, DataTypes.STRING, DataTypes.STRING, StringDistinctAppendAggregator.class);
        // These entries use a LowCard input field type instead of a simplicity one, so they only
        // match a lookup built from a LowCard field type.
        register(
                AggregateSignature.Aggregation.STRING_DISTINCT_APPEND,
                FieldTypes.createLowCard(FieldTypes.createSimplicity(DataTypes.STRING)),
                FieldTypes.createSimplicity(DataTypes.STRING),
                LowCardAppendAggregator.class
        );

        register(
                AggregateSignature.Aggregation.STRING_DISTINCT_APPEND,
                FieldTypes.createLowCard(FieldTypes.createSimplicity(DataTypes.NULLABLE_STRING)),
                FieldTypes.createSimplicity(DataTypes.NULLABLE_STRING),
                NullableLowCardAppendAggregator.class
        );

        register(
                AggregateSignature.Aggregation.DISTINCT_COUNT,
                FieldTypes.createLowCard(FieldTypes.createSimplicity(DataTypes.STRING)),
                FieldTypes.createSimplicity(DataTypes.INT),
                LowCardDistinctCountAggregator.class
        );
        // The nullable LowCard variant maps to the same class and the same INT return as the
        // non-null one above.
        register(
                AggregateSignature.Aggregation.DISTINCT_COUNT,
                FieldTypes.createLowCard(FieldTypes.createSimplicity(DataTypes.NULLABLE_STRING)),
                FieldTypes.createSimplicity(DataTypes.INT),
                LowCardDistinctCountAggregator.class
        );
        // The unsafe distinct count variants have their own aggregation kind and therefore their
        // own keys, separate from DISTINCT_COUNT.
        register(AggregateSignature.Aggregation.DISTINCT_COUNT_UNSAFE, DataTypes.NULLABLE_STRING, DataTypes.INT, StringDistinctCountUnsafeAggregator.class);
        register(AggregateSignature.Aggregation.DISTINCT_COUNT_UNSAFE, DataTypes.STRING, DataTypes.INT, StringDistinctCountUnsafeAggregator.class);
        /*  兼容字符串 lowcard distinct count unsafe */
        register(
                AggregateSignature.Aggregation.DISTINCT_COUNT_UNSAFE,
                FieldTypes.createLowCard(FieldTypes.createSimplicity(DataTypes.STRING)),
                FieldTypes.createSimplicity(DataTypes.INT),
                StringDistinctCountUnsafeAggregator.class
        );

        register(
                AggregateSignature.Aggregation.DISTINCT_COUNT_UNSAFE,
                FieldTypes.createLowCard(DataTypes.NULLABLE_STRING),
                FieldTypes.createSimplicity(DataTypes.INT),
                StringDistinctCountUnsafeAggregator.class
        );

        // These loads follow the explicit entries above, so any equal signature registered during
        // them would replace those entries.
        loadClass(AvgAggregators.class);
        loadClass(MinMaxAggregators.class);
        loadClass(MinMaxStringAggregators.class);
        loadClass(FirstAggregators.class);
        loadClass(FirstStringAggregators.class);
        loadClass(LastAggregators.class);
        loadClass(LastStringAggregators.class);
        loadClass(VarianceAggregators.class);
        loadClass(MedianAggregators.class);
        loadClass(CountAggregators.class);
        loadClass(PercentileAggregators.class);
        // GROUPING_ID takes no argument; the null input type produces a signature with no argument
        // type, and create skips its operand-count check for this aggregation.
        register(AggregateSignature.Aggregation.GROUPING_ID, null, FieldTypes.createSimplicity(DataTypes.LONG), SimpleGroupingIdAggregator.class);
    }

    /**
     * Forces initialization of a caller-supplied class in the same way the static block loads the
     * built-in ones; it does not touch the registry map itself.
     */
    public static void registerMinMaxStringAgg(Class<?> impl) {
        loadClass(impl);
    }

    /**
     * The last registration for a signature wins; a replacement is logged as a warning, not
     * rejected.
     */
    public static void register(AggregateSignature signature, Class<? extends Aggregator> aggregatorClass) {
        if (registers.containsKey(signature)) {
            LOGGER.warn("repeated Aggregator, {} will be replaced by {}", registers.get(signature), aggregatorClass);
        }
        registers.put(signature, aggregatorClass);
    }

    /**
     * Wraps plain DataTypes with FieldTypes.createSimplicity; a null input type stays null to
     * describe an argument-less aggregation.
     */
    public static void register(AggregateSignature.Aggregation aggregation, DataType inputDataType, DataType returnType, Class<? extends Aggregator> aggregatorClass) {
        FieldType inputFieldType = null;
        if (inputDataType != null) {
            inputFieldType = FieldTypes.createSimplicity(inputDataType);
        }
        FieldType returnFieldType = FieldTypes.createSimplicity(returnType);
        register(aggregation, inputFieldType, returnFieldType, aggregatorClass);
    }

    /**
     * Builds the key from field types as given, so LowCard or other wrapped field types can be
     * registered through this form.
     */
    public static void register(AggregateSignature.Aggregation aggregation, FieldType inputFieldType, FieldType returnType, Class<? extends Aggregator> aggregatorClass) {
        AggregateSignature signature = new AggregateSignature(aggregation, inputFieldType, returnType);
        register(signature, aggregatorClass);
    }

    public static void loadClass(Class<?> clazz) {
        try {
            // A class that cannot be found is only printed as a stack trace, and the remaining
            // registrations carry on.
            Class.forName(clazz.getName());
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the operand at index as a constant of type STRING, as used for the separator of string
     * append aggregations; any other expression kind or type fails checkArgument.
     */
    private static String getConstString(List<RowExpression> operands, int index) {
        Preconditions.checkArgument(index >= 0 && operands.size() >= index);
        RowExpression separator = operands.get(index);
        Preconditions.checkArgument(separator instanceof ConstantExpression && separator.getType().equals(DataTypes.STRING));

        // A null constant value is rejected here, so a separator is never null once returned.
        return Objects.requireNonNull((String) ((ConstantExpression) separator).getValue());
    }

    /**
     * Steps are ordered: ordered calls and percentiles return first, then null handling,
     * separators, LowCard and array inputs, and only then the generic path through createBasic.
     */
    public static Aggregator create(AggregateCall aggregateCall, Closer closer) {
        AggregateSignature signature = aggregateCall.getSignature();
        List<RowExpression> operands = aggregateCall.getOperands();
        // Stays null for argument-less calls such as count(), which keeps them out of the
        // null-handling branch below.
        DataType inputType = null;
        if (signature.getArgType().isPresent()) {
            inputType = signature.getArgType().get().getDataType();
        }

        // Any ORDER BY inside the aggregate goes to createOrder, which builds only one string case
        // and throws for everything else.
        if (!aggregateCall.getOrderKeys().isEmpty()) {
            return createOrder(aggregateCall, closer);
        }

        // Percentiles are built from the input type and the full operand list, bypassing the
        // registry and the operand-count check below.
        if (signature.getAggregation() == AggregateSignature.Aggregation.PERCENTILE) {
            return PercentileAggregators.createSingle(inputType, operands);
        } else if (signature.getAggregation() == AggregateSignature.Aggregation.PERCENTILE_ARRAY) {
            return PercentileAggregators.createMulti(inputType, operands);
        }

        //数据类型可为空才需要包裹 有些聚合方式是天然绕过空值的 但是聚合器没处理
        if (!aggregateCall.getIgnoreNulls() && inputType != null && inputType.isNullable()) {
            // Only reached when nulls are not ignored and the input type is nullable.
            switch (signature.getAggregation()) {
                case COUNT:
                    // count() 特殊处理
                    if (!signature.getArgType().isPresent()) {
                        break;
                    }
                // COUNT with an argument falls through to here, so COUNT(x), FIRST and LAST over a
                // nullable input all use getIgnoreNull; every other aggregation drops to default
                // and continues below.
                case FIRST:
                case LAST:
                    Preconditions.checkArgument(operands.size() == 1);
                    return getIgnoreNull(aggregateCall, closer, signature, inputType);
                default:
                    /* 使用原始的聚合器 忽略空值 */
            }
        }

        // More than one operand means a separator was given; getStringDistinctAppend then requires
        // exactly two operands, so three or more fail there.
        if (signature.getAggregation() == AggregateSignature.Aggregation.STRING_DISTINCT_APPEND && operands.size() != 1) {
            return getStringDistinctAppend(closer, operands, signature);
        }

        //低基 distinct count 聚合 未注册对应聚合器时使用默认的低基聚合器
        if (signature.getAggregation() == AggregateSignature.Aggregation.DISTINCT_COUNT) {
            // The operand's own field type, not the signature's argument type, decides the LowCard
            // and array branches.
            FieldType operandType = operands.get(0).getFieldType();
            if (FieldTypes.isLowCard(operandType)) {
                // Rebuilds the key with the operand's LowCard field type so it can match the
                // LowCard entries registered above; with no match the default
                // LowCardDistinctCountAggregator is returned.
                signature = new AggregateSignature(signature.getAggregation(), operandType, signature.getReturnType());
                Class<? extends Aggregator> aggClass = registers.get(signature);
                if (aggClass != null) {
                    return getAgg(signature, aggClass);
                }
                return new LowCardDistinctCountAggregator();
            }

            // Array inputs are counted by their innermost element: for an array of arrays of INT
            // the loop unwraps twice, builds a plain DISTINCT_COUNT aggregator for INT, and wraps
            // it in ArrayDistinctCountAggregator.
            if (operandType.getDataType().isArray()) {
                DataType innerType = operandType.getDataType().getInnerDataType();
                while (innerType.isArray()) {
                    innerType = innerType.getInnerDataType();
                }
                signature = new AggregateSignature(signature.getAggregation(), innerType,
                        signature.getReturnType().getDataType());
                Aggregator innerAgg = createBasic(signature, closer);
                return new ArrayDistinctCountAggregator(innerAgg);
            }
        }

        // LowCard string inputs to MIN and MAX bypass the registry; the boolean passed is true for
        // MIN and false for MAX.
        if (signature.getAggregation() == AggregateSignature.Aggregation.MAX || signature.getAggregation() == AggregateSignature.Aggregation.MIN) {
            FieldType field = operands.get(0).getFieldType();
            if (FieldTypes.isLowCard(field) && field.getDataType().isString()) {
                return new LowCardMinMaxAggregator(signature.getReturnType(), signature.getAggregation() == AggregateSignature.Aggregation.MIN);
            }
        }

        // Guards the generic path: COUNT takes one operand when it has an argument type and none
        // without, while every other aggregation except GROUPING_ID takes exactly one.
        if (signature.getAggregation() != AggregateSignature.Aggregation.GROUPING_ID) {
            if (signature.getAggregation().equals(AggregateSignature.Aggregation.COUNT)) {
                Preconditions.checkState(operands.size() == (signature.getArgType().isPresent() ? 1 : 0));
            } else {
                Preconditions.checkState(operands.size() == 1);
            }
        }

        return createBasic(signature, closer);
    }

    /**
     * Builds an aggregator from the signature alone, without looking at operands; create calls it
     * last and for array element types, and it calls itself for nested DISTINCT_VALUES arrays.
     */
    @Deprecated
    public static Aggregator createBasic(AggregateSignature signature, Closer closer) {
        Optional<FieldType> argType = signature.getArgType();
        // An argument type with any layout or compress kind is swapped for the plain simplicity
        // form of its data type, so registry keys only need plain types; the local argType still
        // holds the original.
        if (argType.isPresent() && !(argType.get().getDataLayoutType().isNone() && argType.get().getCompressType().isNone())) {
            signature = new AggregateSignature(signature.getAggregation(), FieldTypes.createSimplicity(argType.get().getDataType()), signature.getReturnType());
        }

        // User-define types are built by the type's own foundation, which receives the possibly
        // simplified signature.
        if (argType.isPresent() && argType.get().getDataType().isUserDefine()) {
            return TypeFoundations.foundation((UserDefineType) argType.get().getDataType()).createAggregator(signature, closer);
        }

        // ARRAY_AGG requires an argument and a LineArrayDataType return; both are checked with
        // checkState before construction.
        if (signature.getAggregation() == AggregateSignature.Aggregation.ARRAY_AGG) {
            Preconditions.checkState(signature.getReturnType().getDataType() instanceof LineArrayDataType);
            Preconditions.checkState(signature.getArgType().isPresent());
            return new ArrayAggAggregator(signature.getArgType().get());
        }

        // VALUES requires an ArrayDataType return and passes the argument's data type as a plain
        // simplicity field type.
        if (signature.getAggregation() == AggregateSignature.Aggregation.VALUES) {
            Preconditions.checkState(signature.getReturnType().getDataType() instanceof ArrayDataType);
            Preconditions.checkState(signature.getArgType().isPresent());
            return new ValuesAggregator(FieldTypes.createSimplicity(signature.getArgType().get().getDataType()));
        }


        // Array inputs are unwrapped as in the DISTINCT_COUNT case of create; because signature is
        // reassigned, the wrapper receives the rebuilt element signature's return type.
        if (signature.getAggregation() == AggregateSignature.Aggregation.DISTINCT_VALUES) {
            //返回数组类型判断
            Preconditions.checkState(signature.getReturnType().getDataType().isArray());
            Preconditions.checkState(signature.getArgType().isPresent());
            DataType operandType = signature.getArgType().get().getDataType();
            if (operandType.isArray()) {
                DataType innerType = operandType.getInnerDataType();
                while (innerType.isArray()) {
                    innerType = innerType.getInnerDataType();
                }
                signature = new AggregateSignature(signature.getAggregation(), innerType,
                        signature.getReturnType().getDataType());
                Aggregator innerAgg = createBasic(signature, closer);
                return new ArrayDistinctValueAggregator(innerAgg, signature.getReturnType());
            } else {
                // Non-array inputs keep their full argument field type when handed to
                // DistinctValuesAggregator.make.
                return DistinctValuesAggregator.make(signature.getArgType().get());
            }
        }

        // Requires a string argument; LowCard inputs get LowCardDistinctValuesAggregator, all
        // others StringDistinctValuesUnsafeAggregator.
        if (signature.getAggregation() == AggregateSignature.Aggregation.DISTINCT_VALUES_UNSAFE) {
            Preconditions.checkState(signature.getArgType().isPresent() && DataTypes.isString(signature.getArgType().get().getDataType()));
            return FieldTypes.isLowCard(signature.getArgType().get()) ? new LowCardDistinctValuesAggregator() : new StringDistinctValuesUnsafeAggregator();
        }

        // This aggregation cannot be built here and always throws.
        if (signature.getAggregation() == AggregateSignature.Aggregation.GROUPING_ROW_NUMBER) {
            throw new UnsupportedOperationException();
        }

        // AggregateCreators takes precedence over the registry; only when it returns empty must a
        // registered class exist, and getAggClass throws IllegalStateException otherwise.
        Optional<Aggregator> aggregator = AggregateCreators.create(signature);
        if (aggregator.isPresent()) {
            return aggregator.get();
        }

        Class<? extends Aggregator> aggClass = getAggClass(signature);
        // Classes implementing WithCloser need a public constructor taking a single Closer; any
        // reflection failure is rethrown as RuntimeException.
        if (WithCloser.class.isAssignableFrom(aggClass)) {
            try {
                return aggClass.getConstructor(Closer.class).newInstance(closer);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        } else if (aggClass == StringDistinctAppendAggregator.class) {
            // StringDistinctAppendAggregator is built directly from the closer, which must be
            // non-null, and whether the argument type is nullable, with no separator.
            return new StringDistinctAppendAggregator(Objects.requireNonNull(closer, "closer is null"), signature.getArgType().get().getDataType().isNullable());
        } else {
            return getAgg(signature, aggClass);
        }
    }

    /**
     * Builds a string distinct append with a custom separator; the constructor chosen depends on
     * the registered class.
     */
    @NotNull
    private static Aggregator getStringDistinctAppend(Closer closer, List<RowExpression> operands, AggregateSignature signature) {
        // The second operand must be a constant STRING separator, and it is passed as an extra
        // constructor argument.
        Preconditions.checkArgument(operands.size() == 2);
        String separatorString = getConstString(operands, 1);

        Class<? extends Aggregator> aggClass = getAggClass(signature);

        // Constructor shapes differ: WithCloser classes take (Closer, String),
        // StringDistinctAppendAggregator takes the closer, nullability and separator, and any
        // other class a single String.
        if (WithCloser.class.isAssignableFrom(aggClass)) {
            return getAgg(signature, Pair.create(Closer.class, closer), Pair.create(String.class, separatorString));
        } else if (aggClass == StringDistinctAppendAggregator.class) {
            return new StringDistinctAppendAggregator(Objects.requireNonNull(closer, "closer is null"),
                    signature.getArgType().get().getDataType().isNullable(),
                    separatorString
            );
        } else {
            return getAgg(signature, Pair.create(String.class, separatorString));
        }
    }

    /**
     * Called only from create, where ignoreNulls is false, so the flag passed on is false.
     */
    private static Aggregator getIgnoreNull(AggregateCall aggregateCall, Closer closer, AggregateSignature signature, DataType inputType) {
        Optional<FieldType> argType = signature.getArgType();
        if (argType.isPresent() && argType.get().getDataType().isUserDefine()) {
            return TypeFoundations.foundation((UserDefineType) inputType).createAggregator(signature, aggregateCall.getIgnoreNulls(), closer);
        }
        // Looks up a constructor with a primitive boolean parameter; Constructor.newInstance
        // unboxes the boxed flag.
        return getAgg(signature, Pair.create(boolean.class, aggregateCall.getIgnoreNulls()));
    }

    /**
     * Builds aggregates carrying ORDER BY. Only STRING_DISTINCT_APPEND whose input and output data
     * types are both STRING or both NULLABLE_STRING, with a non-LowCard input, is built; every
     * other case throws UnsupportedOperationException.
     */
    public static Aggregator createOrder(AggregateCall aggregateCall, Closer closer) {
        AggregateSignature signature = aggregateCall.getSignature();
        List<RowExpression> operands = aggregateCall.getOperands();

        DataType inputType = signature.getArgType().get().getDataType();
        FieldType inputFieldType = signature.getArgType().get();
        Preconditions.checkState(!aggregateCall.getOrderKeys().isEmpty());
        // The sort order is resolved before the aggregation is checked, so an unsupported key
        // shape fails with "order keys unsupported" even for other aggregations.
        SortOrder sortOrder = getSortOrder(aggregateCall, operands);

        if (signature.getAggregation() == AggregateSignature.Aggregation.STRING_DISTINCT_APPEND) {
            FieldType outputType = signature.getReturnType();
            Preconditions.checkState(inputType.equals(outputType.getDataType()) && (inputType.equals(DataTypes.STRING) || inputType.equals(DataTypes.NULLABLE_STRING)), "找不到 Aggregator：signature=(" + signature + ")");
            // The separator is an optional second operand; without it null is passed to the
            // helper.
            if (!FieldTypes.isLowCard(inputFieldType)) {
                if (operands.size() == 2) {
                    return StringOrderDistinctAppendHelper.getStringDistinctAppend(closer, sortOrder, inputFieldType, getConstString(operands, 1));
                }
                return StringOrderDistinctAppendHelper.getStringDistinctAppend(closer, sortOrder, inputFieldType, null);
            } else {
                if (inputType.equals(DataTypes.STRING)) {
                    throw new UnsupportedOperationException("order keys need empty");
                } else {
                    throw new UnsupportedOperationException("order keys need empty");
                }
            }
        } else {
            throw new UnsupportedOperationException("order keys need empty");
        }
    }

    /**
     * Accepts only agg(col [, sep] ORDER BY col): the first operand must be exactly an
     * InputReferenceExpression, with exactly one order key of class SortColumnSchema on that same
     * column. For example, field 3 ordered by column 3 descending returns that order, while an
     * order key on column 4 throws.
     */
    private static SortOrder getSortOrder(AggregateCall aggregateCall, List<RowExpression> operands) {
        List<SortSchemaBase> aggregateOrders = aggregateCall.getOrderKeys();
        // The two alternatives differ only in operand count; getClass equality also rejects
        // subclasses of InputReferenceExpression.
        if ((operands.size() == 1 && operands.get(0).getClass() == InputReferenceExpression.class) ||
                (operands.size() == 2 && operands.get(0).getClass() == InputReferenceExpression.class)) {
            if (aggregateOrders.size() == 1 &&
                    aggregateOrders.get(0).getClass() == SortColumnSchema.class &&
                    (((InputReferenceExpression) operands.get(0)).getField() == ((SortColumnSchema) (aggregateOrders.get(0))).getColumnId())
            ) {
                return aggregateOrders.get(0).getOrder();
            } else {
                throw new UnsupportedOperationException("order keys unsupported");
            }
        } else {
            throw new UnsupportedOperationException("order keys unsupported");
        }
    }

    /**
     * A missing signature fails with IllegalStateException whose message includes the signature.
     */
    private static Class<? extends Aggregator> getAggClass(AggregateSignature signature) {
        if (!registers.containsKey(signature)) {
            throw new IllegalStateException("找不到 Aggregator：signature=(" + signature + ")");
        }
        return registers.get(signature);
    }

    /**
     * Picks the public constructor whose parameter types are the pair keys in order and passes the
     * pair values as arguments; no pairs means the no-argument constructor. The instance must
     * report the signature's return type, or checkState fails.
     */
    @SafeVarargs
    private static Aggregator getAgg(AggregateSignature signature, Class<? extends Aggregator> aggClass, Pair<Class<?>, Object>... parameterTypes) {
        try {
            Aggregator aggregator;
            if (parameterTypes.length == 0) {
                aggregator = aggClass.getConstructor().newInstance();
            } else {
                aggregator = aggClass.getConstructor(Arrays.stream(parameterTypes).map(Pair::getKey).toArray(Class[]::new)).newInstance(Arrays.stream(parameterTypes).map(Pair::getValue).toArray());
            }
            Preconditions.checkState(aggregator.getResultType().equals(signature.getReturnType()), "实际返回类型和签名不一致 " + aggClass.getName() + " signature=" + signature);
            return aggregator;
        } catch (InstantiationException | InvocationTargetException | NoSuchMethodException | IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Resolves the class from the registry first, so an unregistered signature throws before any
     * constructor lookup.
     */
    @SafeVarargs
    private static Aggregator getAgg(AggregateSignature signature, Pair<Class<?>, Object>... parameterTypes) {
        return getAgg(signature, getAggClass(signature), parameterTypes);
    }
}
