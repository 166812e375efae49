/*
 * Builds a static lookup from a window function and its argument field type to the signature that
 * fixes the result type, and resolves call types against it. The static initializer fills the map
 * through aggregate, ranking and value at class initialization, so this happens before any create
 * call runs. Built-in types are looked up by a key of function and argument FieldType.
 * User-defined argument types skip the map and ask their type foundation instead. Argument-less
 * entries, keyed with a null type, may be registered once, while typed entries may be overwritten
 * with a warning.
 */
package com.lorbenex.polars.block.planner.plan.window;

import com.lorbenex.polars.core.type.TypeFoundations;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.spi.data.type.DataType;
import com.lorbenex.polars.spi.data.type.DataTypes;
import com.lorbenex.polars.spi.data.type.UserDefineType;
import com.lorbenex.polars.spi.field.FieldType;
import com.lorbenex.polars.spi.field.FieldTypes;
import com.lorbenex.polars.tools.Pair;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Consumer;

import javax.annotation.Nullable;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class WindowSignatures {
    private static final Logger LOGGER = LoggerFactory.getLogger(WindowSignatures.class);

    /**
     * Keys pair a function with the FieldType made by FieldTypes.createSimplicity, or with null
     * for argument-less calls. A lookup hits only when the caller's FieldType equals that key
     * value.
     */
    private static final Map<Pair<WindowFunction, FieldType>, WindowSignature> registers = new HashMap<>();

    static {
        // Order matters only where registrations overlap. A second argument-less registration
        // throws and so aborts class initialization, while a second typed registration replaces
        // the first.
        aggregate();
        ranking();
        value();
    }

    private static void aggregate() {
        // SUM widens its input: INT sums to LONG, while LONG, FLOAT and DOUBLE sum to DOUBLE.
        // Nullable inputs keep nullability in the result, so NULLABLE_INT gives NULLABLE_LONG.
        register(WindowFunction.SUM, DataTypes.INT, DataTypes.LONG);
        register(WindowFunction.SUM, DataTypes.LONG, DataTypes.DOUBLE);
        register(WindowFunction.SUM, DataTypes.FLOAT, DataTypes.DOUBLE);
        register(WindowFunction.SUM, DataTypes.DOUBLE, DataTypes.DOUBLE);
        register(WindowFunction.SUM, DataTypes.NULLABLE_INT, DataTypes.NULLABLE_LONG);
        register(WindowFunction.SUM, DataTypes.NULLABLE_LONG, DataTypes.NULLABLE_DOUBLE);
        register(WindowFunction.SUM, DataTypes.NULLABLE_FLOAT, DataTypes.NULLABLE_DOUBLE);
        register(WindowFunction.SUM, DataTypes.NULLABLE_DOUBLE, DataTypes.NULLABLE_DOUBLE);

        // DISTINCT_COUNT returns a plain INT for both plain and nullable inputs. BOOL is listed
        // here, but doAll never passes it.
        register(WindowFunction.DISTINCT_COUNT, DataTypes.BOOL, DataTypes.INT);
        register(WindowFunction.DISTINCT_COUNT, DataTypes.INT, DataTypes.INT);
        register(WindowFunction.DISTINCT_COUNT, DataTypes.LONG, DataTypes.INT);
        register(WindowFunction.DISTINCT_COUNT, DataTypes.FLOAT, DataTypes.INT);
        register(WindowFunction.DISTINCT_COUNT, DataTypes.DOUBLE, DataTypes.INT);
        register(WindowFunction.DISTINCT_COUNT, DataTypes.STRING, DataTypes.INT);
        register(WindowFunction.DISTINCT_COUNT, DataTypes.DATE, DataTypes.INT);
        register(WindowFunction.DISTINCT_COUNT, DataTypes.TIME, DataTypes.INT);
        register(WindowFunction.DISTINCT_COUNT, DataTypes.TIMESTAMP, DataTypes.INT);

        register(WindowFunction.DISTINCT_COUNT, DataTypes.NULLABLE_BOOL, DataTypes.INT);
        register(WindowFunction.DISTINCT_COUNT, DataTypes.NULLABLE_INT, DataTypes.INT);
        register(WindowFunction.DISTINCT_COUNT, DataTypes.NULLABLE_LONG, DataTypes.INT);
        register(WindowFunction.DISTINCT_COUNT, DataTypes.NULLABLE_FLOAT, DataTypes.INT);
        register(WindowFunction.DISTINCT_COUNT, DataTypes.NULLABLE_DOUBLE, DataTypes.INT);
        register(WindowFunction.DISTINCT_COUNT, DataTypes.NULLABLE_STRING, DataTypes.INT);
        register(WindowFunction.DISTINCT_COUNT, DataTypes.NULLABLE_DATE, DataTypes.INT);
        register(WindowFunction.DISTINCT_COUNT, DataTypes.NULLABLE_TIME, DataTypes.INT);
        register(WindowFunction.DISTINCT_COUNT, DataTypes.NULLABLE_TIMESTAMP, DataTypes.INT);

        register(WindowFunction.STRING_DISTINCT_APPEND, DataTypes.NULLABLE_STRING, DataTypes.NULLABLE_STRING);
        register(WindowFunction.STRING_DISTINCT_APPEND, DataTypes.STRING, DataTypes.STRING);

        // AVG always produces DOUBLE, nullable exactly when the input is nullable, so INT and LONG
        // averages are not kept integral.
        register(WindowFunction.AVG, DataTypes.INT, DataTypes.DOUBLE);
        register(WindowFunction.AVG, DataTypes.LONG, DataTypes.DOUBLE);
        register(WindowFunction.AVG, DataTypes.FLOAT, DataTypes.DOUBLE);
        register(WindowFunction.AVG, DataTypes.DOUBLE, DataTypes.DOUBLE);

        register(WindowFunction.AVG, DataTypes.NULLABLE_INT, DataTypes.NULLABLE_DOUBLE);
        register(WindowFunction.AVG, DataTypes.NULLABLE_LONG, DataTypes.NULLABLE_DOUBLE);
        register(WindowFunction.AVG, DataTypes.NULLABLE_FLOAT, DataTypes.NULLABLE_DOUBLE);
        register(WindowFunction.AVG, DataTypes.NULLABLE_DOUBLE, DataTypes.NULLABLE_DOUBLE);

        // MIN & MAX
        doAll(type -> {
            // MIN and MAX keep the input type, so MIN over NULLABLE_DATE returns NULLABLE_DATE.
            // The types covered are the eight that doAll passes.
            register(WindowFunction.MIN, type, type);
            register(WindowFunction.MIN, DataTypes.createNullable(type), DataTypes.createNullable(type));
            register(WindowFunction.MAX, type, type);
            register(WindowFunction.MAX, DataTypes.createNullable(type), DataTypes.createNullable(type));
        });
        // others
        register(WindowFunction.STANDARD_DEVIATION, DataTypes.DOUBLE, DataTypes.DOUBLE);
        // STANDARD_DEVIATION, VARIANCE and MEDIAN share one pattern: each numeric input maps to
        // DOUBLE, or to NULLABLE_DOUBLE when the input is nullable. Non-numeric types have no
        // entry, so create rejects them.
        register(WindowFunction.STANDARD_DEVIATION, DataTypes.NULLABLE_DOUBLE, DataTypes.NULLABLE_DOUBLE);
        register(WindowFunction.STANDARD_DEVIATION, DataTypes.FLOAT, DataTypes.DOUBLE);
        register(WindowFunction.STANDARD_DEVIATION, DataTypes.NULLABLE_FLOAT, DataTypes.NULLABLE_DOUBLE);
        register(WindowFunction.STANDARD_DEVIATION, DataTypes.INT, DataTypes.DOUBLE);
        register(WindowFunction.STANDARD_DEVIATION, DataTypes.NULLABLE_INT, DataTypes.NULLABLE_DOUBLE);
        register(WindowFunction.STANDARD_DEVIATION, DataTypes.LONG, DataTypes.DOUBLE);
        register(WindowFunction.STANDARD_DEVIATION, DataTypes.NULLABLE_LONG, DataTypes.NULLABLE_DOUBLE);

        register(WindowFunction.VARIANCE, DataTypes.DOUBLE, DataTypes.DOUBLE);
        register(WindowFunction.VARIANCE, DataTypes.NULLABLE_DOUBLE, DataTypes.NULLABLE_DOUBLE);
        register(WindowFunction.VARIANCE, DataTypes.FLOAT, DataTypes.DOUBLE);
        register(WindowFunction.VARIANCE, DataTypes.NULLABLE_FLOAT, DataTypes.NULLABLE_DOUBLE);
        register(WindowFunction.VARIANCE, DataTypes.INT, DataTypes.DOUBLE);
        register(WindowFunction.VARIANCE, DataTypes.NULLABLE_INT, DataTypes.NULLABLE_DOUBLE);
        register(WindowFunction.VARIANCE, DataTypes.LONG, DataTypes.DOUBLE);
        register(WindowFunction.VARIANCE, DataTypes.NULLABLE_LONG, DataTypes.NULLABLE_DOUBLE);

        register(WindowFunction.MEDIAN, DataTypes.DOUBLE, DataTypes.DOUBLE);
        register(WindowFunction.MEDIAN, DataTypes.NULLABLE_DOUBLE, DataTypes.NULLABLE_DOUBLE);
        register(WindowFunction.MEDIAN, DataTypes.FLOAT, DataTypes.DOUBLE);
        register(WindowFunction.MEDIAN, DataTypes.NULLABLE_FLOAT, DataTypes.NULLABLE_DOUBLE);
        register(WindowFunction.MEDIAN, DataTypes.INT, DataTypes.DOUBLE);
        register(WindowFunction.MEDIAN, DataTypes.NULLABLE_INT, DataTypes.NULLABLE_DOUBLE);
        register(WindowFunction.MEDIAN, DataTypes.LONG, DataTypes.DOUBLE);
        register(WindowFunction.MEDIAN, DataTypes.NULLABLE_LONG, DataTypes.NULLABLE_DOUBLE);

        // COUNT
        DataType.Index.primitiveTypeIndex.values().forEach(dataType -> {
            // COUNT accepts each type in DataType.Index.primitiveTypeIndex, plain or nullable, and
            // always returns a non-nullable INT.
            register(WindowFunction.COUNT, dataType, DataTypes.INT);
            register(WindowFunction.COUNT, DataTypes.createNullable(dataType), DataTypes.INT);
        });
        // Argument-less COUNT is keyed with a null type, so create(COUNT, null) resolves to INT.
        register(WindowFunction.COUNT, DataTypes.INT);
    }

    private static void ranking() {
        // Ranking functions take no argument, so each lives under a null key and create must be
        // called with a null argType for them. A repeat here would throw.
        register(WindowFunction.RANK, DataTypes.INT);
        register(WindowFunction.DENSE_RANK, DataTypes.INT);
        register(WindowFunction.INCREASING_ID, DataTypes.INT);
        register(WindowFunction.ROW_NUMBER, DataTypes.INT);
        register(WindowFunction.NTILE, DataTypes.INT);
    }

    private static void value() {
        doAll(type -> {
            register(WindowFunction.FIRST, type, type);
            register(WindowFunction.FIRST, DataTypes.createNullable(type), DataTypes.createNullable(type));
            register(WindowFunction.LAST, type, type);
            register(WindowFunction.LAST, DataTypes.createNullable(type), DataTypes.createNullable(type));
        });

        doAll(type -> {
            // LAG and LEAD always return a nullable type, even for a non-nullable input: lag over
            // INT yields nullable INT.
            register(WindowFunction.LAG, type, DataTypes.createNullable(type));
            register(WindowFunction.LAG, DataTypes.createNullable(type), DataTypes.createNullable(type));
            register(WindowFunction.LEAD, type, DataTypes.createNullable(type));
            register(WindowFunction.LEAD, DataTypes.createNullable(type), DataTypes.createNullable(type));
        });
    }

    /**
     * Feeds the eight types shared by MIN, MAX, FIRST, LAST, LAG and LEAD. BOOL is not among them,
     * so those functions have no BOOL entries.
     */
    private static void doAll(Consumer<DataType> func) {
        func.accept(DataTypes.INT);
        func.accept(DataTypes.LONG);
        func.accept(DataTypes.FLOAT);
        func.accept(DataTypes.DOUBLE);
        func.accept(DataTypes.DATE);
        func.accept(DataTypes.TIME);
        func.accept(DataTypes.TIMESTAMP);
        func.accept(DataTypes.STRING);
    }


    /**
     * Registers an argument-less signature under the key (function, null). Unlike the typed
     * overload, it refuses duplicates with IllegalStateException.
     */
    public static void register(WindowFunction function, DataType returnType) {
        Pair<WindowFunction, FieldType> key = new Pair<>(function, null);
        if (registers.containsKey(key))
            throw new IllegalStateException("WindowSignature multiple registration: " + key.getKey() + " : " + key.getValue());
        registers.put(key, new WindowSignature(function, null, FieldTypes.createSimplicity(returnType)));
    }

    /**
     * Both types go through FieldTypes.createSimplicity. A key already present is replaced and the
     * old signature is logged as a warning, so the last registration for a pair wins.
     */
    public static void register(WindowFunction function, DataType argType, DataType returnType) {
        FieldType argFieldType = FieldTypes.createSimplicity(argType);
        Pair<WindowFunction, FieldType> key = new Pair<>(function, argFieldType);
        WindowSignature value = new WindowSignature(function, argFieldType, FieldTypes.createSimplicity(returnType));
        WindowSignature put = registers.put(key, value);
        if (put != null) {
            LOGGER.warn("windowFunction {} will replaced by {}", put, value);
        }
    }

    /**
     * A null argType skips the user-defined branch and looks up the argument-less entry. So
     * create(RANK, null) returns the RANK signature with an INT result, while create(SUM, null)
     * finds nothing.
     */
    public static WindowSignature create(WindowFunction function, @Nullable FieldType argType) {
        // User-defined argument types never touch the map: the type's foundation from
        // TypeFoundations builds the signature, so registrations here do not affect them.
        if (argType != null && argType.getDataType().isUserDefine()) {
            return TypeFoundations.foundation(((UserDefineType) argType.getDataType())).createWindowSignature(function, argType);
        }
        Pair<WindowFunction, FieldType> key = new Pair<>(function, argType);
        WindowSignature windowSignature = registers.get(key);
        // A missing pair is reported through Preconditions.checkArgument with an
        // IllegalStateException naming the call, such as "WindowSignature not found: sum()" for a
        // null argument.
        Preconditions.checkArgument(windowSignature != null,
                new IllegalStateException("WindowSignature not found: " + function + "(" + (argType == null ? "" : argType) + ")"));
        return windowSignature;
    }

}
