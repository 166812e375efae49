/*
 * Builds a static registry that maps an aggregation plus argument type to a signature holding its
 * result type, and resolves signatures for the planner through create. The static initializer
 * fills the map once through the private register, which rejects duplicate keys, while the public
 * register lets other code add or replace entries later with only a warning. create first applies
 * type-specific rules, then consults AggregateCreators, and only then falls back to an exact
 * lookup in the map. getReturnType(period) further adjusts the stored result type by period.
 */
package com.lorbenex.polars.block.planner.plan.aggregate;

import com.lorbenex.polars.core.type.TypeFoundations;
import com.lorbenex.polars.spi.data.type.DataType;
import com.lorbenex.polars.spi.data.type.DataTypes;
import com.lorbenex.polars.spi.data.type.UserDefineType;
import com.lorbenex.polars.spi.field.FieldType;
import com.lorbenex.polars.spi.field.FieldTypes;
import com.lorbenex.polars.tools.Pair;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.function.Consumer;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import static com.lorbenex.polars.block.planner.plan.aggregate.AggregateSignature.Aggregation.*;

public class AggregateSignature {

    /**
     * 聚合运算
     */
    public enum Aggregation {
        /**
         * first
         */
        FIRST("first"),
        /**
         * last
         */
        LAST("last"),
        /**
         * single value
         */
        SINGLE_VALUE("singleValue"),
        /**
         * sum
         */
        SUM("sum"),
        /**
         * max
         */
        MAX("max"),
        /**
         * min
         */
        MIN("min"),
        /**
         * avg
         */
        AVG("avg"),
        /**
         * count
         */
        COUNT("count"),
        /**
         * count distinct
         */
        DISTINCT_COUNT("distinctCount"),
        /**
         * sum of squares
         */
        SUM_SQUARE("sumSquare"),
        /**
         * variance
         */
        VARIANCE("variance"),
        /**
         * median
         */
        MEDIAN("median"),
        /**
         * standardDeviation
         */
        STANDARD_DEVIATION("standardDeviation"),
        /**
         * distinct string append
         */
        STRING_DISTINCT_APPEND("distinctStringAppend"),

        ARRAY_AGG("array_agg"),

        VALUES("values"),

        DISTINCT_VALUES("distinct_values"),

        DISTINCT_COUNT_UNSAFE("distinctCountUnsafe"),

        DISTINCT_VALUES_UNSAFE("distinct_values_unsafe"),

        AVG_DETAIL("avg_detail"),

        VARIANCE_DETAIL("variance_detail"),

        STANDARD_DEVIATION_DETAIL("standardDeviation_detail"),

        REPEAT_ERROR("repeat_error"),

        GROUPING_ID("grouping_id"),

        GROUPING_ROW_NUMBER("grouping_row_number"),

        PERCENTILE("percentile"),
        PERCENTILE_ARRAY("percentile_array"),
        BITMAP_AGG("bitmap_agg");


        /**
         * Lowercase identifier shared by getName and toString, so string concatenation of an
         * Aggregation, as in the not-found message of create, yields this value rather than the
         * constant name.
         */
        private final String name;

        Aggregation(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }

        @Override
        public String toString() {
            return name;
        }
    }

    /**
     * Shared by both register methods and create; keys pair the aggregation with the FieldType
     * built by FieldTypes.createSimplicity, or with null for aggregations that take no argument.
     */
    private static final Map<Pair<Aggregation, FieldType>, AggregateSignature> registers = new HashMap<>();
    private static final Logger LOGGER = LoggerFactory.getLogger(AggregateSignature.class);


    private final Aggregation aggregation;

    /**
     * Null means the aggregation takes no argument, as with the registered COUNT, GROUPING_ID and
     * GROUPING_ROW_NUMBER entries.
     */
    @Nullable
    private final FieldType argType;

    private final FieldType returnType;

    public AggregateSignature(Aggregation aggregation, @Nullable FieldType argType, FieldType returnType) {
        this.aggregation = aggregation;
        this.argType = argType;
        this.returnType = returnType;
    }

    /**
     * Wraps each DataType with FieldTypes.createSimplicity; a null argument type stays null, but
     * returnType must be non-null because it is always wrapped.
     */
    public AggregateSignature(Aggregation aggregation, @Nullable DataType argType, DataType returnType) {
        this(aggregation, argType == null ? null : FieldTypes.createSimplicity(argType), FieldTypes.createSimplicity(returnType));
    }

    /**
     * Synchronized for callers outside class initialization; a repeated key is logged and the new
     * signature replaces the old one, unlike the private overload, which throws.
     */
    public static synchronized void register(AggregateSignature signature) {
        Pair<Aggregation, FieldType> key = new Pair<>(signature.aggregation, signature.argType == null ? null : signature.argType);
        if (registers.containsKey(key)) {
            LOGGER.warn("AggregateSignature multiple registration: " + key.getKey() + " : " + key.getValue());
        }
        // put overwrites, so the most recent registration for a key wins.
        registers.put(key, signature);
    }

    /**
     * Only the static initializer calls this, so any duplicate pair in that block fails class
     * initialization with IllegalStateException.
     */
    private static void register(Aggregation aggregation, DataType argType, DataType returnType) {
        FieldType argFieldType = null;
        if (argType != null) {
            argFieldType = FieldTypes.createSimplicity(argType);
        }
        // The key is built from the same createSimplicity form that create later looks up, so a
        // lookup only hits when the caller's FieldType equals that form.
        Pair<Aggregation, FieldType> key = new Pair<>(aggregation, argFieldType);
        if (registers.containsKey(key)) {
            throw new IllegalStateException("AggregateSignature multiple registration: " + key.getKey() + " : " + key.getValue());
        }
        registers.put(key, new AggregateSignature(aggregation, argFieldType, FieldTypes.createSimplicity(returnType)));
    }

    static {
        // Result type of the *_DETAIL and PERCENTILE_ARRAY entries; nullable numeric inputs to the
        // detail aggregations get the nullable array variant instead.
        DataType ARRAY_DOUBLE = DataTypes.createArray(DataTypes.DOUBLE);
        DataType NULLABLE_ARRAY_DOUBLE = DataTypes.createNullable(ARRAY_DOUBLE);

        Consumer<DataType> func = null;

        //sum
        register(SUM, DataTypes.INT, DataTypes.LONG);
        // Sum widens by one step: INT goes to LONG, while LONG and FLOAT go to DOUBLE; nullable
        // inputs keep nullability in the result, so NULLABLE_INT yields NULLABLE_LONG.
        register(SUM, DataTypes.LONG, DataTypes.DOUBLE);
        register(SUM, DataTypes.FLOAT, DataTypes.DOUBLE);
        register(SUM, DataTypes.DOUBLE, DataTypes.DOUBLE);
        register(SUM, DataTypes.NULLABLE_INT, DataTypes.NULLABLE_LONG);
        register(SUM, DataTypes.NULLABLE_LONG, DataTypes.NULLABLE_DOUBLE);
        register(SUM, DataTypes.NULLABLE_FLOAT, DataTypes.NULLABLE_DOUBLE);
        register(SUM, DataTypes.NULLABLE_DOUBLE, DataTypes.NULLABLE_DOUBLE);

        register(SUM_SQUARE, DataTypes.INT, DataTypes.LONG);
        register(SUM_SQUARE, DataTypes.LONG, DataTypes.DOUBLE);
        register(SUM_SQUARE, DataTypes.FLOAT, DataTypes.DOUBLE);
        register(SUM_SQUARE, DataTypes.DOUBLE, DataTypes.DOUBLE);
        register(SUM_SQUARE, DataTypes.NULLABLE_INT, DataTypes.NULLABLE_LONG);
        register(SUM_SQUARE, DataTypes.NULLABLE_LONG, DataTypes.NULLABLE_DOUBLE);
        register(SUM_SQUARE, DataTypes.NULLABLE_FLOAT, DataTypes.NULLABLE_DOUBLE);
        register(SUM_SQUARE, DataTypes.NULLABLE_DOUBLE, DataTypes.NULLABLE_DOUBLE);

        //count distinct
        register(DISTINCT_COUNT, DataTypes.BOOL, DataTypes.INT);
        // Distinct count returns plain INT even for nullable arguments.
        register(DISTINCT_COUNT, DataTypes.INT, DataTypes.INT);
        register(DISTINCT_COUNT, DataTypes.LONG, DataTypes.INT);
        register(DISTINCT_COUNT, DataTypes.FLOAT, DataTypes.INT);
        register(DISTINCT_COUNT, DataTypes.DOUBLE, DataTypes.INT);
        register(DISTINCT_COUNT, DataTypes.STRING, DataTypes.INT);
        register(DISTINCT_COUNT, DataTypes.DATE, DataTypes.INT);
        register(DISTINCT_COUNT, DataTypes.TIME, DataTypes.INT);
        register(DISTINCT_COUNT, DataTypes.TIMESTAMP, DataTypes.INT);
        register(DISTINCT_COUNT, DataTypes.NULLABLE_BOOL, DataTypes.INT);
        register(DISTINCT_COUNT, DataTypes.NULLABLE_INT, DataTypes.INT);
        register(DISTINCT_COUNT, DataTypes.NULLABLE_LONG, DataTypes.INT);
        register(DISTINCT_COUNT, DataTypes.NULLABLE_FLOAT, DataTypes.INT);
        register(DISTINCT_COUNT, DataTypes.NULLABLE_DOUBLE, DataTypes.INT);
        register(DISTINCT_COUNT, DataTypes.NULLABLE_STRING, DataTypes.INT);
        register(DISTINCT_COUNT, DataTypes.NULLABLE_DATE, DataTypes.INT);
        register(DISTINCT_COUNT, DataTypes.NULLABLE_TIME, DataTypes.INT);
        register(DISTINCT_COUNT, DataTypes.NULLABLE_TIMESTAMP, DataTypes.INT);

        // Only string arguments are registered for the unsafe variants; create downgrades
        // non-string requests to the safe aggregations before the lookup.
        register(DISTINCT_COUNT_UNSAFE, DataTypes.NULLABLE_STRING, DataTypes.INT);
        register(DISTINCT_COUNT_UNSAFE, DataTypes.STRING, DataTypes.INT);

        DataType ARRAY_LONG = DataTypes.createArray(DataTypes.LONG);
        DataType NULLABLE_ARRAY_INT = DataTypes.createArray(DataTypes.INT);
        DataType NULLABLE_ARRAY_LONG = DataTypes.createNullable(DataTypes.createArray(DataTypes.LONG));
        // String arguments that are not low-cardinality fall through create to this entry and get
        // an array of LONG; low-cardinality ones get an array of INT in create.
        register(DISTINCT_VALUES_UNSAFE, DataTypes.NULLABLE_STRING, ARRAY_LONG);
        register(DISTINCT_VALUES_UNSAFE, DataTypes.STRING, ARRAY_LONG);


        //avg
        register(AVG, DataTypes.INT, DataTypes.DOUBLE);
        register(AVG, DataTypes.LONG, DataTypes.DOUBLE);
        register(AVG, DataTypes.FLOAT, DataTypes.DOUBLE);
        register(AVG, DataTypes.DOUBLE, DataTypes.DOUBLE);
        register(AVG, DataTypes.NULLABLE_INT, DataTypes.NULLABLE_DOUBLE);
        register(AVG, DataTypes.NULLABLE_LONG, DataTypes.NULLABLE_DOUBLE);
        register(AVG, DataTypes.NULLABLE_FLOAT, DataTypes.NULLABLE_DOUBLE);
        register(AVG, DataTypes.NULLABLE_DOUBLE, DataTypes.NULLABLE_DOUBLE);

        // Detail variants return an array of doubles rather than a single double.
        register(AVG_DETAIL, DataTypes.INT, ARRAY_DOUBLE);
        register(AVG_DETAIL, DataTypes.LONG, ARRAY_DOUBLE);
        register(AVG_DETAIL, DataTypes.FLOAT, ARRAY_DOUBLE);
        register(AVG_DETAIL, DataTypes.DOUBLE, ARRAY_DOUBLE);
        register(AVG_DETAIL, DataTypes.NULLABLE_INT, NULLABLE_ARRAY_DOUBLE);
        register(AVG_DETAIL, DataTypes.NULLABLE_LONG, NULLABLE_ARRAY_DOUBLE);
        register(AVG_DETAIL, DataTypes.NULLABLE_FLOAT, NULLABLE_ARRAY_DOUBLE);
        register(AVG_DETAIL, DataTypes.NULLABLE_DOUBLE, NULLABLE_ARRAY_DOUBLE);


        //min,max,first,last,single value
        func = dataType -> {
            // Each call registers five aggregations in plain and nullable form with the result
            // type equal to the argument type, so the eight accept calls below add eighty entries.
            register(MIN, dataType, dataType);
            register(MIN, DataTypes.createNullable(dataType), DataTypes.createNullable(dataType));
            register(MAX, dataType, dataType);
            register(MAX, DataTypes.createNullable(dataType), DataTypes.createNullable(dataType));
            register(FIRST, dataType, dataType);
            register(FIRST, DataTypes.createNullable(dataType), DataTypes.createNullable(dataType));
            register(LAST, dataType, dataType);
            register(LAST, DataTypes.createNullable(dataType), DataTypes.createNullable(dataType));
            register(SINGLE_VALUE, dataType, dataType);
            register(SINGLE_VALUE, DataTypes.createNullable(dataType), DataTypes.createNullable(dataType));
        };
        // Every type passed here must be new for these five aggregations, or the private register
        // throws.
        func.accept(DataTypes.INT);
        func.accept(DataTypes.LONG);
        func.accept(DataTypes.FLOAT);
        func.accept(DataTypes.DOUBLE);
        func.accept(DataTypes.DATE);
        func.accept(DataTypes.TIME);
        func.accept(DataTypes.TIMESTAMP);
        func.accept(DataTypes.STRING);


        // Standard deviation and variance return DOUBLE for every numeric input and
        // NULLABLE_DOUBLE for nullable inputs.
        register(STANDARD_DEVIATION, DataTypes.DOUBLE, DataTypes.DOUBLE);
        register(STANDARD_DEVIATION, DataTypes.NULLABLE_DOUBLE, DataTypes.NULLABLE_DOUBLE);
        register(STANDARD_DEVIATION, DataTypes.FLOAT, DataTypes.DOUBLE);
        register(STANDARD_DEVIATION, DataTypes.NULLABLE_FLOAT, DataTypes.NULLABLE_DOUBLE);
        register(STANDARD_DEVIATION, DataTypes.INT, DataTypes.DOUBLE);
        register(STANDARD_DEVIATION, DataTypes.NULLABLE_INT, DataTypes.NULLABLE_DOUBLE);
        register(STANDARD_DEVIATION, DataTypes.LONG, DataTypes.DOUBLE);
        register(STANDARD_DEVIATION, DataTypes.NULLABLE_LONG, DataTypes.NULLABLE_DOUBLE);

        register(VARIANCE, DataTypes.DOUBLE, DataTypes.DOUBLE);
        register(VARIANCE, DataTypes.NULLABLE_DOUBLE, DataTypes.NULLABLE_DOUBLE);
        register(VARIANCE, DataTypes.FLOAT, DataTypes.DOUBLE);
        register(VARIANCE, DataTypes.NULLABLE_FLOAT, DataTypes.NULLABLE_DOUBLE);
        register(VARIANCE, DataTypes.INT, DataTypes.DOUBLE);
        register(VARIANCE, DataTypes.NULLABLE_INT, DataTypes.NULLABLE_DOUBLE);
        register(VARIANCE, DataTypes.LONG, DataTypes.DOUBLE);
        register(VARIANCE, DataTypes.NULLABLE_LONG, DataTypes.NULLABLE_DOUBLE);

        register(STANDARD_DEVIATION_DETAIL, DataTypes.DOUBLE, ARRAY_DOUBLE);
        register(STANDARD_DEVIATION_DETAIL, DataTypes.NULLABLE_DOUBLE, NULLABLE_ARRAY_DOUBLE);
        register(STANDARD_DEVIATION_DETAIL, DataTypes.FLOAT, ARRAY_DOUBLE);
        register(STANDARD_DEVIATION_DETAIL, DataTypes.NULLABLE_FLOAT, NULLABLE_ARRAY_DOUBLE);
        register(STANDARD_DEVIATION_DETAIL, DataTypes.INT, ARRAY_DOUBLE);
        register(STANDARD_DEVIATION_DETAIL, DataTypes.NULLABLE_INT, NULLABLE_ARRAY_DOUBLE);
        register(STANDARD_DEVIATION_DETAIL, DataTypes.LONG, ARRAY_DOUBLE);
        register(STANDARD_DEVIATION_DETAIL, DataTypes.NULLABLE_LONG, NULLABLE_ARRAY_DOUBLE);

        register(VARIANCE_DETAIL, DataTypes.DOUBLE, ARRAY_DOUBLE);
        register(VARIANCE_DETAIL, DataTypes.NULLABLE_DOUBLE, NULLABLE_ARRAY_DOUBLE);
        register(VARIANCE_DETAIL, DataTypes.FLOAT, ARRAY_DOUBLE);
        register(VARIANCE_DETAIL, DataTypes.NULLABLE_FLOAT, NULLABLE_ARRAY_DOUBLE);
        register(VARIANCE_DETAIL, DataTypes.INT, ARRAY_DOUBLE);
        register(VARIANCE_DETAIL, DataTypes.NULLABLE_INT, NULLABLE_ARRAY_DOUBLE);
        register(VARIANCE_DETAIL, DataTypes.LONG, ARRAY_DOUBLE);
        register(VARIANCE_DETAIL, DataTypes.NULLABLE_LONG, NULLABLE_ARRAY_DOUBLE);


        // Median follows the same rule as avg: a double result, nullable only when the input is
        // nullable.
        register(MEDIAN, DataTypes.INT, DataTypes.DOUBLE);
        register(MEDIAN, DataTypes.NULLABLE_INT, DataTypes.NULLABLE_DOUBLE);
        register(MEDIAN, DataTypes.LONG, DataTypes.DOUBLE);
        register(MEDIAN, DataTypes.NULLABLE_LONG, DataTypes.NULLABLE_DOUBLE);
        register(MEDIAN, DataTypes.FLOAT, DataTypes.DOUBLE);
        register(MEDIAN, DataTypes.NULLABLE_FLOAT, DataTypes.NULLABLE_DOUBLE);
        register(MEDIAN, DataTypes.DOUBLE, DataTypes.DOUBLE);
        register(MEDIAN, DataTypes.NULLABLE_DOUBLE, DataTypes.NULLABLE_DOUBLE);

        // Distinct string append keeps the argument type, including its nullability.
        register(STRING_DISTINCT_APPEND, DataTypes.NULLABLE_STRING, DataTypes.NULLABLE_STRING);
        register(STRING_DISTINCT_APPEND, DataTypes.STRING, DataTypes.STRING);

        //count
        DataType.Index.primitiveTypeIndex.values().forEach(dataType -> {
            // Every type in the primitive index is counted in plain and nullable form, always
            // yielding INT.
            register(COUNT, dataType, DataTypes.INT);
            register(COUNT, DataTypes.createNullable(dataType), DataTypes.INT);
        });
        // The null-argument entry serves count with no argument; create looks it up with a null
        // argType.
        register(COUNT, null, DataTypes.INT);

        // GROUPING_ID takes no argument and returns LONG; GROUPING_ROW_NUMBER below returns INT.
        register(GROUPING_ID, null, DataTypes.LONG);

        register(GROUPING_ROW_NUMBER, null, DataTypes.INT);

        // Percentile is registered only for non-nullable numeric arguments, so a nullable argument
        // reaches the not-found exception unless AggregateCreators supplies a signature.
        register(PERCENTILE, DataTypes.INT, DataTypes.DOUBLE);
        register(PERCENTILE, DataTypes.LONG, DataTypes.DOUBLE);
        register(PERCENTILE, DataTypes.DOUBLE, DataTypes.DOUBLE);
        register(PERCENTILE, DataTypes.FLOAT, DataTypes.DOUBLE);

        register(PERCENTILE_ARRAY, DataTypes.INT, ARRAY_DOUBLE);
        register(PERCENTILE_ARRAY, DataTypes.LONG, ARRAY_DOUBLE);
        register(PERCENTILE_ARRAY, DataTypes.DOUBLE, ARRAY_DOUBLE);
        register(PERCENTILE_ARRAY, DataTypes.FLOAT, ARRAY_DOUBLE);
    }


    /**
     * Resolves in a fixed order: user-defined argument types, unsafe-to-safe downgrades,
     * aggregations whose result is computed from the argument, AggregateCreators, then the
     * registry. A missing entry throws IllegalStateException.
     */
    public static AggregateSignature create(Aggregation aggregation, @Nullable FieldType argType) {
        // A null argType leaves argDataType null, which the user-defined and array checks below
        // must tolerate.
        DataType argDataType = argType != null ? argType.getDataType() : null;
        //自定义类型查找
        if (argDataType != null && argDataType.isUserDefine()) {
            // User-defined types bypass everything else; their type foundation decides the
            // signature.
            return TypeFoundations.foundation((UserDefineType) argDataType).createAggregateSignature(aggregation, argType);
        }
        // Downgrading first lets the later DISTINCT_VALUES branch handle it:
        // DISTINCT_VALUES_UNSAFE over INT becomes DISTINCT_VALUES and returns an array of INT.
        if (aggregation == DISTINCT_COUNT_UNSAFE && !DataTypes.isString(argDataType)) {
            aggregation = DISTINCT_COUNT;
        }
        if (aggregation == DISTINCT_VALUES_UNSAFE && !DataTypes.isString(argDataType)) {
            aggregation = DISTINCT_VALUES;
        }
        // These results depend on the argument type itself, so they are built here instead of
        // registered; ARRAY_AGG uses a line array, while VALUES uses a plain array.
        if (aggregation == ARRAY_AGG && argType != null) {
            return new AggregateSignature(aggregation, argType, FieldTypes.createSimplicity(DataTypes.createLineArray(argDataType)));
        }
        if (aggregation == VALUES && argType != null) {
            return new AggregateSignature(aggregation, argType, FieldTypes.createSimplicity(DataTypes.createArray(argDataType)));
        }
        // An array argument is kept as the result type instead of being nested, so an array of
        // LONG yields an array of LONG, not an array of arrays.
        if (aggregation == DISTINCT_VALUES && argType != null) {
            return new AggregateSignature(aggregation, argType, FieldTypes.createSimplicity(argDataType.isArray() ? argDataType : DataTypes.createArray(argDataType)));

        }
        // Reached only for string arguments, since the downgrade above moved every other argument
        // to DISTINCT_VALUES.
        if (aggregation == DISTINCT_VALUES_UNSAFE && FieldTypes.isLowCard(argType)) {
            return new AggregateSignature(aggregation, argType, FieldTypes.createSimplicity(DataTypes.createArray(DataTypes.INT)));
        }

        // Array arguments are counted directly because the registry holds no array keys for
        // DISTINCT_COUNT.
        if (aggregation == DISTINCT_COUNT && argDataType.isArray()) {
            return new AggregateSignature(aggregation, argType, FieldTypes.createSimplicity(DataTypes.INT));
        }


        // Consulted before the registry, so a signature returned here takes precedence over a
        // registered one for the same key.
        Optional<AggregateSignature> signature = AggregateCreators.create(aggregation, argType);
        if (signature.isPresent()) {
            return signature.get();
        }

        // The lookup uses the caller's FieldType as given, with no createSimplicity wrapping,
        // unlike the keys built by the private register.
        Pair<Aggregation, FieldType> key = new Pair<>(aggregation, argType);
        if (!registers.containsKey(key)) {
            throw new IllegalStateException("AggregateSignature not found: " + aggregation + "(" + (argType == null ? "" : argType) + ")");
        }
        return registers.get(key);
    }


    public Aggregation getAggregation() {
        return aggregation;
    }

    /**
     * Wraps the nullable field so callers need not null-check.
     */
    public Optional<FieldType> getArgType() {
        if (argType == null) {
            return Optional.empty();
        }
        return Optional.of(argType);
    }

    public FieldType getReturnType() {
        return returnType;
    }

    /**
     * With no period the stored type is returned; a rate period always yields NULLABLE_DOUBLE
     * whatever the aggregation; any other period passes the stored type through
     * FieldTypes.createNullable, so SUM over INT gives a nullable LONG.
     */
    public FieldType getReturnType(@Nonnull AggregatePeriod period) {
        if (period.isNone()) {
            return returnType;
        } else if (period.isRate()) {
            return FieldTypes.createSimplicity(DataTypes.NULLABLE_DOUBLE);
        } else {
            return FieldTypes.createNullable(returnType);
        }
    }

    @Override
    public int hashCode() {
        // Combines the same three fields that equals compares, with a null argType hashed as 0,
        // keeping the two methods consistent.
        int hash = 1;
        hash = hash * 31 + aggregation.hashCode();
        hash = hash * 31 + (argType == null ? 0 : argType.hashCode());
        hash = hash * 31 + returnType.hashCode();
        return hash;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof AggregateSignature)) {
            return false;
        }
        AggregateSignature other = (AggregateSignature) o;
        // Objects.equals lets two signatures with null argument types compare equal.
        return Objects.equals(this.aggregation, other.aggregation)
                && Objects.equals(this.argType, other.argType)
                && Objects.equals(this.returnType, other.returnType);
    }

    @Override
    public String toString() {
        // A null argument prints as "null", so count with no argument renders as "count(null):"
        // followed by the return type.
        return aggregation.getName() + "(" + this.argType + ")" + ":" + this.returnType;
    }
}
