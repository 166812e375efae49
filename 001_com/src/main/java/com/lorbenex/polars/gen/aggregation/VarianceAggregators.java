package com.lorbenex.polars.gen.aggregation;
import com.lorbenex.polars.block.operator.aggregation.Aggregators;
import com.lorbenex.polars.block.planner.plan.aggregate.AggregateSignature;
import com.lorbenex.polars.spi.data.type.DataTypes;
import com.lorbenex.polars.spi.field.FieldTypes;

/**
 * Registers the variance and standard-deviation aggregators with Aggregators when this class is
 * initialized, so nothing is registered until the class is loaded. It covers four aggregations
 * (STANDARD_DEVIATION, STANDARD_DEVIATION_DETAIL, VARIANCE, VARIANCE_DETAIL) for eight input types
 * (INT, LONG, FLOAT, DOUBLE and their NULLABLE_ forms). Each pair is registered once here, 32
 * registrations in all. The result type is DOUBLE-based for every input, including INT and LONG.
 */
public class VarianceAggregators
{
    static {
        // Each class's static returnType is built in up to three steps: plain DOUBLE, then an
        // array of that for the detail variants, then a nullable wrapper for NULLABLE_ inputs.
        NullableIntStdVarianceAggregate.returnType = FieldTypes.createSimplicity(DataTypes.DOUBLE);
        // Nullable inputs get a nullable DOUBLE result, while the plain INT, LONG, FLOAT and
        // DOUBLE registrations keep a non-nullable one. The input side always uses
        // createSimplicity; its nullability comes from the NULLABLE_ data type, not from a
        // createNullable wrapper.
        NullableIntStdVarianceAggregate.returnType = FieldTypes.createNullable(NullableIntStdVarianceAggregate.returnType);
        // register receives returnType as it stands at this call, so every assignment to it must
        // come before the matching register line.
        Aggregators.register(AggregateSignature.Aggregation.STANDARD_DEVIATION, FieldTypes.createSimplicity(DataTypes.NULLABLE_INT), NullableIntStdVarianceAggregate.returnType, NullableIntStdVarianceAggregate.class);
        NullableIntStdVarianceDetailsAggregate.returnType = FieldTypes.createSimplicity(DataTypes.DOUBLE);
        // The array element type is read from the DOUBLE set on the line above, so the detail
        // result is an array of doubles. Swapping these two steps would build the array from
        // whatever returnType held before.
        NullableIntStdVarianceDetailsAggregate.returnType = FieldTypes.createSimplicity(DataTypes.createArray(NullableIntStdVarianceDetailsAggregate.returnType.getDataType()));
        // Nullability is applied last, to the array as a whole, so the elements stay plain DOUBLE
        // and only the whole array result is nullable. For example, NULLABLE_INT input yields
        // nullable(array(DOUBLE)), while INT input at line 28 yields array(DOUBLE).
        NullableIntStdVarianceDetailsAggregate.returnType = FieldTypes.createNullable(NullableIntStdVarianceDetailsAggregate.returnType);
        Aggregators.register(AggregateSignature.Aggregation.STANDARD_DEVIATION_DETAIL, FieldTypes.createSimplicity(DataTypes.NULLABLE_INT), NullableIntStdVarianceDetailsAggregate.returnType, NullableIntStdVarianceDetailsAggregate.class);
        NullableIntVarianceAggregate.returnType = FieldTypes.createSimplicity(DataTypes.DOUBLE);
        NullableIntVarianceAggregate.returnType = FieldTypes.createNullable(NullableIntVarianceAggregate.returnType);
        Aggregators.register(AggregateSignature.Aggregation.VARIANCE, FieldTypes.createSimplicity(DataTypes.NULLABLE_INT), NullableIntVarianceAggregate.returnType, NullableIntVarianceAggregate.class);
        NullableIntVarianceDetailsAggregate.returnType = FieldTypes.createSimplicity(DataTypes.DOUBLE);
        NullableIntVarianceDetailsAggregate.returnType = FieldTypes.createSimplicity(DataTypes.createArray(NullableIntVarianceDetailsAggregate.returnType.getDataType()));
        NullableIntVarianceDetailsAggregate.returnType = FieldTypes.createNullable(NullableIntVarianceDetailsAggregate.returnType);
        Aggregators.register(AggregateSignature.Aggregation.VARIANCE_DETAIL, FieldTypes.createSimplicity(DataTypes.NULLABLE_INT), NullableIntVarianceDetailsAggregate.returnType, NullableIntVarianceDetailsAggregate.class);
        // Plain INT input has no nullable step, so the result stays non-nullable DOUBLE.
        IntStdVarianceAggregate.returnType = FieldTypes.createSimplicity(DataTypes.DOUBLE);
        Aggregators.register(AggregateSignature.Aggregation.STANDARD_DEVIATION, FieldTypes.createSimplicity(DataTypes.INT), IntStdVarianceAggregate.returnType, IntStdVarianceAggregate.class);
        IntStdVarianceDetailsAggregate.returnType = FieldTypes.createSimplicity(DataTypes.DOUBLE);
        IntStdVarianceDetailsAggregate.returnType = FieldTypes.createSimplicity(DataTypes.createArray(IntStdVarianceDetailsAggregate.returnType.getDataType()));
        Aggregators.register(AggregateSignature.Aggregation.STANDARD_DEVIATION_DETAIL, FieldTypes.createSimplicity(DataTypes.INT), IntStdVarianceDetailsAggregate.returnType, IntStdVarianceDetailsAggregate.class);
        IntVarianceAggregate.returnType = FieldTypes.createSimplicity(DataTypes.DOUBLE);
        Aggregators.register(AggregateSignature.Aggregation.VARIANCE, FieldTypes.createSimplicity(DataTypes.INT), IntVarianceAggregate.returnType, IntVarianceAggregate.class);
        IntVarianceDetailsAggregate.returnType = FieldTypes.createSimplicity(DataTypes.DOUBLE);
        IntVarianceDetailsAggregate.returnType = FieldTypes.createSimplicity(DataTypes.createArray(IntVarianceDetailsAggregate.returnType.getDataType()));
        Aggregators.register(AggregateSignature.Aggregation.VARIANCE_DETAIL, FieldTypes.createSimplicity(DataTypes.INT), IntVarianceDetailsAggregate.returnType, IntVarianceDetailsAggregate.class);
        // The LONG group repeats the four registrations of the INT group, nullable form first,
        // with the same return-type shapes.
        NullableLongStdVarianceAggregate.returnType = FieldTypes.createSimplicity(DataTypes.DOUBLE);
        NullableLongStdVarianceAggregate.returnType = FieldTypes.createNullable(NullableLongStdVarianceAggregate.returnType);
        Aggregators.register(AggregateSignature.Aggregation.STANDARD_DEVIATION, FieldTypes.createSimplicity(DataTypes.NULLABLE_LONG), NullableLongStdVarianceAggregate.returnType, NullableLongStdVarianceAggregate.class);
        NullableLongStdVarianceDetailsAggregate.returnType = FieldTypes.createSimplicity(DataTypes.DOUBLE);
        NullableLongStdVarianceDetailsAggregate.returnType = FieldTypes.createSimplicity(DataTypes.createArray(NullableLongStdVarianceDetailsAggregate.returnType.getDataType()));
        NullableLongStdVarianceDetailsAggregate.returnType = FieldTypes.createNullable(NullableLongStdVarianceDetailsAggregate.returnType);
        Aggregators.register(AggregateSignature.Aggregation.STANDARD_DEVIATION_DETAIL, FieldTypes.createSimplicity(DataTypes.NULLABLE_LONG), NullableLongStdVarianceDetailsAggregate.returnType, NullableLongStdVarianceDetailsAggregate.class);
        NullableLongVarianceAggregate.returnType = FieldTypes.createSimplicity(DataTypes.DOUBLE);
        NullableLongVarianceAggregate.returnType = FieldTypes.createNullable(NullableLongVarianceAggregate.returnType);
        Aggregators.register(AggregateSignature.Aggregation.VARIANCE, FieldTypes.createSimplicity(DataTypes.NULLABLE_LONG), NullableLongVarianceAggregate.returnType, NullableLongVarianceAggregate.class);
        NullableLongVarianceDetailsAggregate.returnType = FieldTypes.createSimplicity(DataTypes.DOUBLE);
        NullableLongVarianceDetailsAggregate.returnType = FieldTypes.createSimplicity(DataTypes.createArray(NullableLongVarianceDetailsAggregate.returnType.getDataType()));
        NullableLongVarianceDetailsAggregate.returnType = FieldTypes.createNullable(NullableLongVarianceDetailsAggregate.returnType);
        Aggregators.register(AggregateSignature.Aggregation.VARIANCE_DETAIL, FieldTypes.createSimplicity(DataTypes.NULLABLE_LONG), NullableLongVarianceDetailsAggregate.returnType, NullableLongVarianceDetailsAggregate.class);
        LongStdVarianceAggregate.returnType = FieldTypes.createSimplicity(DataTypes.DOUBLE);
        Aggregators.register(AggregateSignature.Aggregation.STANDARD_DEVIATION, FieldTypes.createSimplicity(DataTypes.LONG), LongStdVarianceAggregate.returnType, LongStdVarianceAggregate.class);
        LongStdVarianceDetailsAggregate.returnType = FieldTypes.createSimplicity(DataTypes.DOUBLE);
        LongStdVarianceDetailsAggregate.returnType = FieldTypes.createSimplicity(DataTypes.createArray(LongStdVarianceDetailsAggregate.returnType.getDataType()));
        // The fully qualified name refers to the same nested class as the short form used on the
        // other lines. Both forms register that one class.
        Aggregators.register(AggregateSignature.Aggregation.STANDARD_DEVIATION_DETAIL, FieldTypes.createSimplicity(DataTypes.LONG), LongStdVarianceDetailsAggregate.returnType, com.lorbenex.polars.gen.aggregation.VarianceAggregators.LongStdVarianceDetailsAggregate.class);
        LongVarianceAggregate.returnType = FieldTypes.createSimplicity(DataTypes.DOUBLE);
        Aggregators.register(AggregateSignature.Aggregation.VARIANCE, FieldTypes.createSimplicity(DataTypes.LONG), LongVarianceAggregate.returnType, LongVarianceAggregate.class);
        LongVarianceDetailsAggregate.returnType = FieldTypes.createSimplicity(DataTypes.DOUBLE);
        LongVarianceDetailsAggregate.returnType = FieldTypes.createSimplicity(DataTypes.createArray(LongVarianceDetailsAggregate.returnType.getDataType()));
        Aggregators.register(AggregateSignature.Aggregation.VARIANCE_DETAIL, FieldTypes.createSimplicity(DataTypes.LONG), LongVarianceDetailsAggregate.returnType, com.lorbenex.polars.gen.aggregation.VarianceAggregators.LongVarianceDetailsAggregate.class);
        // The FLOAT group also returns DOUBLE, not FLOAT, for both the plain and the detail
        // variants.
        NullableFloatStdVarianceAggregate.returnType = FieldTypes.createSimplicity(DataTypes.DOUBLE);
        NullableFloatStdVarianceAggregate.returnType = FieldTypes.createNullable(NullableFloatStdVarianceAggregate.returnType);
        Aggregators.register(AggregateSignature.Aggregation.STANDARD_DEVIATION, FieldTypes.createSimplicity(DataTypes.NULLABLE_FLOAT), NullableFloatStdVarianceAggregate.returnType, NullableFloatStdVarianceAggregate.class);
        NullableFloatStdVarianceDetailsAggregate.returnType = FieldTypes.createSimplicity(DataTypes.DOUBLE);
        NullableFloatStdVarianceDetailsAggregate.returnType = FieldTypes.createSimplicity(DataTypes.createArray(NullableFloatStdVarianceDetailsAggregate.returnType.getDataType()));
        NullableFloatStdVarianceDetailsAggregate.returnType = FieldTypes.createNullable(NullableFloatStdVarianceDetailsAggregate.returnType);
        Aggregators.register(AggregateSignature.Aggregation.STANDARD_DEVIATION_DETAIL, FieldTypes.createSimplicity(DataTypes.NULLABLE_FLOAT), NullableFloatStdVarianceDetailsAggregate.returnType, com.lorbenex.polars.gen.aggregation.VarianceAggregators.NullableFloatStdVarianceDetailsAggregate.class);
        NullableFloatVarianceAggregate.returnType = FieldTypes.createSimplicity(DataTypes.DOUBLE);
        NullableFloatVarianceAggregate.returnType = FieldTypes.createNullable(NullableFloatVarianceAggregate.returnType);
        Aggregators.register(AggregateSignature.Aggregation.VARIANCE, FieldTypes.createSimplicity(DataTypes.NULLABLE_FLOAT), NullableFloatVarianceAggregate.returnType, NullableFloatVarianceAggregate.class);
        NullableFloatVarianceDetailsAggregate.returnType = FieldTypes.createSimplicity(DataTypes.DOUBLE);
        NullableFloatVarianceDetailsAggregate.returnType = FieldTypes.createSimplicity(DataTypes.createArray(NullableFloatVarianceDetailsAggregate.returnType.getDataType()));
        NullableFloatVarianceDetailsAggregate.returnType = FieldTypes.createNullable(NullableFloatVarianceDetailsAggregate.returnType);
        Aggregators.register(AggregateSignature.Aggregation.VARIANCE_DETAIL, FieldTypes.createSimplicity(DataTypes.NULLABLE_FLOAT), NullableFloatVarianceDetailsAggregate.returnType, NullableFloatVarianceDetailsAggregate.class);
        FloatStdVarianceAggregate.returnType = FieldTypes.createSimplicity(DataTypes.DOUBLE);
        Aggregators.register(AggregateSignature.Aggregation.STANDARD_DEVIATION, FieldTypes.createSimplicity(DataTypes.FLOAT), FloatStdVarianceAggregate.returnType, FloatStdVarianceAggregate.class);
        FloatStdVarianceDetailsAggregate.returnType = FieldTypes.createSimplicity(DataTypes.DOUBLE);
        FloatStdVarianceDetailsAggregate.returnType = FieldTypes.createSimplicity(DataTypes.createArray(FloatStdVarianceDetailsAggregate.returnType.getDataType()));
        Aggregators.register(AggregateSignature.Aggregation.STANDARD_DEVIATION_DETAIL, FieldTypes.createSimplicity(DataTypes.FLOAT), FloatStdVarianceDetailsAggregate.returnType, com.lorbenex.polars.gen.aggregation.VarianceAggregators.FloatStdVarianceDetailsAggregate.class);
        FloatVarianceAggregate.returnType = FieldTypes.createSimplicity(DataTypes.DOUBLE);
        Aggregators.register(AggregateSignature.Aggregation.VARIANCE, FieldTypes.createSimplicity(DataTypes.FLOAT), FloatVarianceAggregate.returnType, FloatVarianceAggregate.class);
        FloatVarianceDetailsAggregate.returnType = FieldTypes.createSimplicity(DataTypes.DOUBLE);
        FloatVarianceDetailsAggregate.returnType = FieldTypes.createSimplicity(DataTypes.createArray(FloatVarianceDetailsAggregate.returnType.getDataType()));
        Aggregators.register(AggregateSignature.Aggregation.VARIANCE_DETAIL, FieldTypes.createSimplicity(DataTypes.FLOAT), FloatVarianceDetailsAggregate.returnType, com.lorbenex.polars.gen.aggregation.VarianceAggregators.FloatVarianceDetailsAggregate.class);
        NullableDoubleStdVarianceAggregate.returnType = FieldTypes.createSimplicity(DataTypes.DOUBLE);
        NullableDoubleStdVarianceAggregate.returnType = FieldTypes.createNullable(NullableDoubleStdVarianceAggregate.returnType);
        Aggregators.register(AggregateSignature.Aggregation.STANDARD_DEVIATION, FieldTypes.createSimplicity(DataTypes.NULLABLE_DOUBLE), NullableDoubleStdVarianceAggregate.returnType, NullableDoubleStdVarianceAggregate.class);
        NullableDoubleStdVarianceDetailsAggregate.returnType = FieldTypes.createSimplicity(DataTypes.DOUBLE);
        NullableDoubleStdVarianceDetailsAggregate.returnType = FieldTypes.createSimplicity(DataTypes.createArray(NullableDoubleStdVarianceDetailsAggregate.returnType.getDataType()));
        NullableDoubleStdVarianceDetailsAggregate.returnType = FieldTypes.createNullable(NullableDoubleStdVarianceDetailsAggregate.returnType);
        Aggregators.register(AggregateSignature.Aggregation.STANDARD_DEVIATION_DETAIL, FieldTypes.createSimplicity(DataTypes.NULLABLE_DOUBLE), NullableDoubleStdVarianceDetailsAggregate.returnType, com.lorbenex.polars.gen.aggregation.VarianceAggregators.NullableDoubleStdVarianceDetailsAggregate.class);
        NullableDoubleVarianceAggregate.returnType = FieldTypes.createSimplicity(DataTypes.DOUBLE);
        NullableDoubleVarianceAggregate.returnType = FieldTypes.createNullable(NullableDoubleVarianceAggregate.returnType);
        Aggregators.register(AggregateSignature.Aggregation.VARIANCE, FieldTypes.createSimplicity(DataTypes.NULLABLE_DOUBLE), NullableDoubleVarianceAggregate.returnType, NullableDoubleVarianceAggregate.class);
        NullableDoubleVarianceDetailsAggregate.returnType = FieldTypes.createSimplicity(DataTypes.DOUBLE);
        NullableDoubleVarianceDetailsAggregate.returnType = FieldTypes.createSimplicity(DataTypes.createArray(NullableDoubleVarianceDetailsAggregate.returnType.getDataType()));
        NullableDoubleVarianceDetailsAggregate.returnType = FieldTypes.createNullable(NullableDoubleVarianceDetailsAggregate.returnType);
        Aggregators.register(AggregateSignature.Aggregation.VARIANCE_DETAIL, FieldTypes.createSimplicity(DataTypes.NULLABLE_DOUBLE), NullableDoubleVarianceDetailsAggregate.returnType, NullableDoubleVarianceDetailsAggregate.class);
        DoubleStdVarianceAggregate.returnType = FieldTypes.createSimplicity(DataTypes.DOUBLE);
        Aggregators.register(AggregateSignature.Aggregation.STANDARD_DEVIATION, FieldTypes.createSimplicity(DataTypes.DOUBLE), DoubleStdVarianceAggregate.returnType, DoubleStdVarianceAggregate.class);
        DoubleStdVarianceDetailsAggregate.returnType = FieldTypes.createSimplicity(DataTypes.DOUBLE);
        DoubleStdVarianceDetailsAggregate.returnType = FieldTypes.createSimplicity(DataTypes.createArray(DoubleStdVarianceDetailsAggregate.returnType.getDataType()));
        Aggregators.register(AggregateSignature.Aggregation.STANDARD_DEVIATION_DETAIL, FieldTypes.createSimplicity(DataTypes.DOUBLE), DoubleStdVarianceDetailsAggregate.returnType, com.lorbenex.polars.gen.aggregation.VarianceAggregators.DoubleStdVarianceDetailsAggregate.class);
        DoubleVarianceAggregate.returnType = FieldTypes.createSimplicity(DataTypes.DOUBLE);
        Aggregators.register(AggregateSignature.Aggregation.VARIANCE, FieldTypes.createSimplicity(DataTypes.DOUBLE), DoubleVarianceAggregate.returnType, DoubleVarianceAggregate.class);
        DoubleVarianceDetailsAggregate.returnType = FieldTypes.createSimplicity(DataTypes.DOUBLE);
        DoubleVarianceDetailsAggregate.returnType = FieldTypes.createSimplicity(DataTypes.createArray(DoubleVarianceDetailsAggregate.returnType.getDataType()));
        Aggregators.register(AggregateSignature.Aggregation.VARIANCE_DETAIL, FieldTypes.createSimplicity(DataTypes.DOUBLE), DoubleVarianceDetailsAggregate.returnType, com.lorbenex.polars.gen.aggregation.VarianceAggregators.DoubleVarianceDetailsAggregate.class);
    }
}
