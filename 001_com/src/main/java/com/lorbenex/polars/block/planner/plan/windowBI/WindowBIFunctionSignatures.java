/*
 * Maps each window function and argument field type to a signature that fixes the function's
 * return type. The static initializer fills one shared map through the register overloads, then
 * adds a low-cardinality twin of every entry. The get method resolves user-defined argument types
 * through their type foundation and looks all other types up by exact key, so a pair never
 * registered falls to the not-null check. Registration is synchronized on the class, while get
 * reads the map without taking that lock.
 */
package com.lorbenex.polars.block.planner.plan.windowBI;

import com.lorbenex.polars.core.type.TypeFoundations;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.spi.data.type.DataType;
import com.lorbenex.polars.spi.data.type.DataTypes;
import com.lorbenex.polars.spi.data.type.UserDefineType;
import com.lorbenex.polars.spi.field.FieldType;
import com.lorbenex.polars.spi.field.FieldTypes;
import com.lorbenex.polars.tools.Pair;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.function.Consumer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import static com.lorbenex.polars.block.planner.plan.windowBI.WindowBIFunction.*;

public class WindowBIFunctionSignatures {
    /**
     * Used only to warn when a registration replaces an existing key.
     */
    private static final Logger LOGGER = LoggerFactory.getLogger(WindowBIFunctionSignatures.class);
    /**
     * Key is the function plus the exact argument field type; value is the full signature, whose
     * retType get callers read. Entries can still be added after class init through the public
     * register methods, but those later entries get no low-cardinality twin.
     */
    private static Map<Pair<WindowBIFunction, FieldType>, WindowBIFunctionSignature> registers = new HashMap<>();

    static {
        // MIN keeps the input type unchanged, so a nullable input yields the nullable form of the
        // same type, e.g. MIN(NULLABLE_DATE) is NULLABLE_DATE.
        register(MIN, DataTypes.INT, DataTypes.INT);
        register(MIN, DataTypes.LONG, DataTypes.LONG);
        register(MIN, DataTypes.DATE, DataTypes.DATE);
        register(MIN, DataTypes.TIMESTAMP, DataTypes.TIMESTAMP);
        register(MIN, DataTypes.FLOAT, DataTypes.FLOAT);
        register(MIN, DataTypes.DOUBLE, DataTypes.DOUBLE);
        register(MIN, DataTypes.NULLABLE_INT, DataTypes.NULLABLE_INT);
        register(MIN, DataTypes.NULLABLE_LONG, DataTypes.NULLABLE_LONG);
        register(MIN, DataTypes.NULLABLE_DATE, DataTypes.NULLABLE_DATE);
        register(MIN, DataTypes.NULLABLE_TIMESTAMP, DataTypes.NULLABLE_TIMESTAMP);
        register(MIN, DataTypes.NULLABLE_FLOAT, DataTypes.NULLABLE_FLOAT);
        register(MIN, DataTypes.NULLABLE_DOUBLE, DataTypes.NULLABLE_DOUBLE);

        // Strings are accepted by MIN and MAX here, whereas CUMULATIVE_MIN and CUMULATIVE_MAX
        // below register TIME but no STRING.
        register(MIN, DataTypes.STRING, DataTypes.STRING);
        register(MIN, DataTypes.NULLABLE_STRING, DataTypes.NULLABLE_STRING);

        // MAX has the same type list as MIN, and each type maps to itself.
        register(MAX, DataTypes.INT, DataTypes.INT);
        register(MAX, DataTypes.LONG, DataTypes.LONG);
        register(MAX, DataTypes.DATE, DataTypes.DATE);
        register(MAX, DataTypes.TIMESTAMP, DataTypes.TIMESTAMP);
        register(MAX, DataTypes.FLOAT, DataTypes.FLOAT);
        register(MAX, DataTypes.DOUBLE, DataTypes.DOUBLE);
        register(MAX, DataTypes.NULLABLE_INT, DataTypes.NULLABLE_INT);
        register(MAX, DataTypes.NULLABLE_LONG, DataTypes.NULLABLE_LONG);
        register(MAX, DataTypes.NULLABLE_DATE, DataTypes.NULLABLE_DATE);
        register(MAX, DataTypes.NULLABLE_TIMESTAMP, DataTypes.NULLABLE_TIMESTAMP);
        register(MAX, DataTypes.NULLABLE_FLOAT, DataTypes.NULLABLE_FLOAT);
        register(MAX, DataTypes.NULLABLE_DOUBLE, DataTypes.NULLABLE_DOUBLE);

        register(MAX, DataTypes.STRING, DataTypes.STRING);
        register(MAX, DataTypes.NULLABLE_STRING, DataTypes.NULLABLE_STRING);

        // RANK is registered for integer arguments only, with the output matching the input's
        // nullability.
        register(RANK, DataTypes.INT, DataTypes.INT);
        register(RANK, DataTypes.NULLABLE_INT, DataTypes.NULLABLE_INT);

        // The limited rank variants return NULLABLE_INT even for a non-null INT argument, so
        // consumers must handle nulls in the result.
        register(RANK_LIMIT, DataTypes.INT, DataTypes.NULLABLE_INT);
        register(RANK_LIMIT, DataTypes.NULLABLE_INT, DataTypes.NULLABLE_INT);

        register(DENSE_RANK_LIMIT, DataTypes.INT, DataTypes.NULLABLE_INT);
        register(DENSE_RANK_LIMIT, DataTypes.NULLABLE_INT, DataTypes.NULLABLE_INT);

        // SUM widens its result: INT becomes LONG and LONG becomes DOUBLE, while FLOAT and DOUBLE
        // both give DOUBLE.
        register(SUM, DataTypes.INT, DataTypes.LONG);
        register(SUM, DataTypes.LONG, DataTypes.DOUBLE);
        register(SUM, DataTypes.FLOAT, DataTypes.DOUBLE);
        register(SUM, DataTypes.DOUBLE, DataTypes.DOUBLE);

        // The nullable inputs follow the same widening with nullability kept, e.g.
        // SUM(NULLABLE_INT) is NULLABLE_LONG.
        register(SUM, DataTypes.NULLABLE_INT, DataTypes.NULLABLE_LONG);
        register(SUM, DataTypes.NULLABLE_LONG, DataTypes.NULLABLE_DOUBLE);
        register(SUM, DataTypes.NULLABLE_FLOAT, DataTypes.NULLABLE_DOUBLE);
        register(SUM, DataTypes.NULLABLE_DOUBLE, DataTypes.NULLABLE_DOUBLE);

        // Distinct string appending is registered for strings only, and it returns the same string
        // type it receives.
        register(STRING_DISTINCT_APPEND, DataTypes.STRING, DataTypes.STRING);
        register(STRING_DISTINCT_APPEND, DataTypes.NULLABLE_STRING, DataTypes.NULLABLE_STRING);

        // CUMULATIVE_SUM copies the SUM widening table exactly, for both the non-null and the
        // nullable inputs.
        register(CUMULATIVE_SUM, DataTypes.INT, DataTypes.LONG);
        register(CUMULATIVE_SUM, DataTypes.LONG, DataTypes.DOUBLE);
        register(CUMULATIVE_SUM, DataTypes.FLOAT, DataTypes.DOUBLE);
        register(CUMULATIVE_SUM, DataTypes.DOUBLE, DataTypes.DOUBLE);

        register(CUMULATIVE_SUM, DataTypes.NULLABLE_INT, DataTypes.NULLABLE_LONG);
        register(CUMULATIVE_SUM, DataTypes.NULLABLE_LONG, DataTypes.NULLABLE_DOUBLE);
        register(CUMULATIVE_SUM, DataTypes.NULLABLE_FLOAT, DataTypes.NULLABLE_DOUBLE);
        register(CUMULATIVE_SUM, DataTypes.NULLABLE_DOUBLE, DataTypes.NULLABLE_DOUBLE);

        // Cumulative average, variance and standard deviation turn every numeric input into
        // DOUBLE, keeping only whether it is nullable.
        register(CUMULATIVE_AVG, DataTypes.INT, DataTypes.DOUBLE);
        register(CUMULATIVE_AVG, DataTypes.LONG, DataTypes.DOUBLE);
        register(CUMULATIVE_AVG, DataTypes.FLOAT, DataTypes.DOUBLE);
        register(CUMULATIVE_AVG, DataTypes.DOUBLE, DataTypes.DOUBLE);

        register(CUMULATIVE_AVG, DataTypes.NULLABLE_INT, DataTypes.NULLABLE_DOUBLE);
        register(CUMULATIVE_AVG, DataTypes.NULLABLE_LONG, DataTypes.NULLABLE_DOUBLE);
        register(CUMULATIVE_AVG, DataTypes.NULLABLE_FLOAT, DataTypes.NULLABLE_DOUBLE);
        register(CUMULATIVE_AVG, DataTypes.NULLABLE_DOUBLE, DataTypes.NULLABLE_DOUBLE);

        register(CUMULATIVE_VARIANCE, DataTypes.INT, DataTypes.DOUBLE);
        register(CUMULATIVE_VARIANCE, DataTypes.LONG, DataTypes.DOUBLE);
        register(CUMULATIVE_VARIANCE, DataTypes.FLOAT, DataTypes.DOUBLE);
        register(CUMULATIVE_VARIANCE, DataTypes.DOUBLE, DataTypes.DOUBLE);

        register(CUMULATIVE_VARIANCE, DataTypes.NULLABLE_INT, DataTypes.NULLABLE_DOUBLE);
        register(CUMULATIVE_VARIANCE, DataTypes.NULLABLE_LONG, DataTypes.NULLABLE_DOUBLE);
        register(CUMULATIVE_VARIANCE, DataTypes.NULLABLE_FLOAT, DataTypes.NULLABLE_DOUBLE);
        register(CUMULATIVE_VARIANCE, DataTypes.NULLABLE_DOUBLE, DataTypes.NULLABLE_DOUBLE);

        register(CUMULATIVE_STANDARD_DEVIATION, DataTypes.INT, DataTypes.DOUBLE);
        register(CUMULATIVE_STANDARD_DEVIATION, DataTypes.LONG, DataTypes.DOUBLE);
        register(CUMULATIVE_STANDARD_DEVIATION, DataTypes.FLOAT, DataTypes.DOUBLE);
        register(CUMULATIVE_STANDARD_DEVIATION, DataTypes.DOUBLE, DataTypes.DOUBLE);

        register(CUMULATIVE_STANDARD_DEVIATION, DataTypes.NULLABLE_INT, DataTypes.NULLABLE_DOUBLE);
        register(CUMULATIVE_STANDARD_DEVIATION, DataTypes.NULLABLE_LONG, DataTypes.NULLABLE_DOUBLE);
        register(CUMULATIVE_STANDARD_DEVIATION, DataTypes.NULLABLE_FLOAT, DataTypes.NULLABLE_DOUBLE);
        register(CUMULATIVE_STANDARD_DEVIATION, DataTypes.NULLABLE_DOUBLE, DataTypes.NULLABLE_DOUBLE);

        // Unlike MIN, the cumulative form also accepts TIME, and every one of its types maps to
        // itself.
        register(CUMULATIVE_MIN, DataTypes.INT, DataTypes.INT);
        register(CUMULATIVE_MIN, DataTypes.LONG, DataTypes.LONG);
        register(CUMULATIVE_MIN, DataTypes.FLOAT, DataTypes.FLOAT);
        register(CUMULATIVE_MIN, DataTypes.DOUBLE, DataTypes.DOUBLE);
        register(CUMULATIVE_MIN, DataTypes.TIMESTAMP, DataTypes.TIMESTAMP);
        register(CUMULATIVE_MIN, DataTypes.TIME, DataTypes.TIME);
        register(CUMULATIVE_MIN, DataTypes.DATE, DataTypes.DATE);

        register(CUMULATIVE_MIN, DataTypes.NULLABLE_INT, DataTypes.NULLABLE_INT);
        register(CUMULATIVE_MIN, DataTypes.NULLABLE_LONG, DataTypes.NULLABLE_LONG);
        register(CUMULATIVE_MIN, DataTypes.NULLABLE_FLOAT, DataTypes.NULLABLE_FLOAT);
        register(CUMULATIVE_MIN, DataTypes.NULLABLE_DOUBLE, DataTypes.NULLABLE_DOUBLE);
        register(CUMULATIVE_MIN, DataTypes.NULLABLE_TIMESTAMP, DataTypes.NULLABLE_TIMESTAMP);
        register(CUMULATIVE_MIN, DataTypes.NULLABLE_TIME, DataTypes.NULLABLE_TIME);
        register(CUMULATIVE_MIN, DataTypes.NULLABLE_DATE, DataTypes.NULLABLE_DATE);


        // CUMULATIVE_MAX has the same type list as CUMULATIVE_MIN, and each type again maps to
        // itself.
        register(CUMULATIVE_MAX, DataTypes.INT, DataTypes.INT);
        register(CUMULATIVE_MAX, DataTypes.LONG, DataTypes.LONG);
        register(CUMULATIVE_MAX, DataTypes.FLOAT, DataTypes.FLOAT);
        register(CUMULATIVE_MAX, DataTypes.DOUBLE, DataTypes.DOUBLE);
        register(CUMULATIVE_MAX, DataTypes.TIMESTAMP, DataTypes.TIMESTAMP);
        register(CUMULATIVE_MAX, DataTypes.TIME, DataTypes.TIME);
        register(CUMULATIVE_MAX, DataTypes.DATE, DataTypes.DATE);

        register(CUMULATIVE_MAX, DataTypes.NULLABLE_INT, DataTypes.NULLABLE_INT);
        register(CUMULATIVE_MAX, DataTypes.NULLABLE_LONG, DataTypes.NULLABLE_LONG);
        register(CUMULATIVE_MAX, DataTypes.NULLABLE_FLOAT, DataTypes.NULLABLE_FLOAT);
        register(CUMULATIVE_MAX, DataTypes.NULLABLE_DOUBLE, DataTypes.NULLABLE_DOUBLE);
        register(CUMULATIVE_MAX, DataTypes.NULLABLE_TIMESTAMP, DataTypes.NULLABLE_TIMESTAMP);
        register(CUMULATIVE_MAX, DataTypes.NULLABLE_TIME, DataTypes.NULLABLE_TIME);
        register(CUMULATIVE_MAX, DataTypes.NULLABLE_DATE, DataTypes.NULLABLE_DATE);

        // Counts always return non-null INT, even for nullable inputs, e.g.
        // CUMULATIVE_COUNT(NULLABLE_STRING) is INT.
        register(CUMULATIVE_COUNT, DataTypes.INT, DataTypes.INT);
        register(CUMULATIVE_COUNT, DataTypes.FLOAT, DataTypes.INT);
        register(CUMULATIVE_COUNT, DataTypes.LONG, DataTypes.INT);
        register(CUMULATIVE_COUNT, DataTypes.DOUBLE, DataTypes.INT);
        register(CUMULATIVE_COUNT, DataTypes.DATE, DataTypes.INT);
        register(CUMULATIVE_COUNT, DataTypes.TIME, DataTypes.INT);
        register(CUMULATIVE_COUNT, DataTypes.TIMESTAMP, DataTypes.INT);
        register(CUMULATIVE_COUNT, DataTypes.STRING, DataTypes.INT);

        register(CUMULATIVE_COUNT, DataTypes.NULLABLE_INT, DataTypes.INT);
        register(CUMULATIVE_COUNT, DataTypes.NULLABLE_FLOAT, DataTypes.INT);
        register(CUMULATIVE_COUNT, DataTypes.NULLABLE_LONG, DataTypes.INT);
        register(CUMULATIVE_COUNT, DataTypes.NULLABLE_DOUBLE, DataTypes.INT);
        register(CUMULATIVE_COUNT, DataTypes.NULLABLE_DATE, DataTypes.INT);
        register(CUMULATIVE_COUNT, DataTypes.NULLABLE_TIME, DataTypes.INT);
        register(CUMULATIVE_COUNT, DataTypes.NULLABLE_TIMESTAMP, DataTypes.INT);
        register(CUMULATIVE_COUNT, DataTypes.NULLABLE_STRING, DataTypes.INT);

        // 累计去重计数
        register(CUMULATIVE_DISTINCT_COUNT, DataTypes.INT, DataTypes.INT);
        register(CUMULATIVE_DISTINCT_COUNT, DataTypes.FLOAT, DataTypes.INT);
        register(CUMULATIVE_DISTINCT_COUNT, DataTypes.LONG, DataTypes.INT);
        register(CUMULATIVE_DISTINCT_COUNT, DataTypes.DOUBLE, DataTypes.INT);
        // BOOL appears only in the two distinct-count families; the other functions have no BOOL
        // entry, so a boolean argument fails lookup there.
        register(CUMULATIVE_DISTINCT_COUNT, DataTypes.BOOL, DataTypes.INT);
        register(CUMULATIVE_DISTINCT_COUNT, DataTypes.DATE, DataTypes.INT);
        register(CUMULATIVE_DISTINCT_COUNT, DataTypes.TIME, DataTypes.INT);
        register(CUMULATIVE_DISTINCT_COUNT, DataTypes.TIMESTAMP, DataTypes.INT);
        register(CUMULATIVE_DISTINCT_COUNT, DataTypes.STRING, DataTypes.INT);

        register(CUMULATIVE_DISTINCT_COUNT, DataTypes.NULLABLE_INT, DataTypes.INT);
        register(CUMULATIVE_DISTINCT_COUNT, DataTypes.NULLABLE_FLOAT, DataTypes.INT);
        register(CUMULATIVE_DISTINCT_COUNT, DataTypes.NULLABLE_LONG, DataTypes.INT);
        register(CUMULATIVE_DISTINCT_COUNT, DataTypes.NULLABLE_DOUBLE, DataTypes.INT);
        register(CUMULATIVE_DISTINCT_COUNT, DataTypes.NULLABLE_BOOL, DataTypes.INT);
        register(CUMULATIVE_DISTINCT_COUNT, DataTypes.NULLABLE_DATE, DataTypes.INT);
        register(CUMULATIVE_DISTINCT_COUNT, DataTypes.NULLABLE_TIME, DataTypes.INT);
        register(CUMULATIVE_DISTINCT_COUNT, DataTypes.NULLABLE_TIMESTAMP, DataTypes.INT);
        register(CUMULATIVE_DISTINCT_COUNT, DataTypes.NULLABLE_STRING, DataTypes.INT);

        // AVG returns DOUBLE for any numeric input, and NULLABLE_DOUBLE for any nullable numeric
        // input.
        register(AVG, DataTypes.INT, DataTypes.DOUBLE);
        register(AVG, DataTypes.LONG, DataTypes.DOUBLE);
        register(AVG, DataTypes.FLOAT, DataTypes.DOUBLE);
        register(AVG, DataTypes.DOUBLE, DataTypes.DOUBLE);

        register(AVG, DataTypes.NULLABLE_INT, DataTypes.NULLABLE_DOUBLE);
        register(AVG, DataTypes.NULLABLE_LONG, DataTypes.NULLABLE_DOUBLE);
        register(AVG, DataTypes.NULLABLE_FLOAT, DataTypes.NULLABLE_DOUBLE);
        register(AVG, DataTypes.NULLABLE_DOUBLE, DataTypes.NULLABLE_DOUBLE);

        // NTH always returns a nullable type, even for non-null input, e.g. NTH(INT) is
        // NULLABLE_INT.
        register(NTH, DataTypes.INT, DataTypes.NULLABLE_INT);
        register(NTH, DataTypes.LONG, DataTypes.NULLABLE_LONG);
        register(NTH, DataTypes.FLOAT, DataTypes.NULLABLE_FLOAT);
        register(NTH, DataTypes.DOUBLE, DataTypes.NULLABLE_DOUBLE);
        register(NTH, DataTypes.STRING, DataTypes.NULLABLE_STRING);
        register(NTH, DataTypes.TIME, DataTypes.NULLABLE_TIME);
        register(NTH, DataTypes.TIMESTAMP, DataTypes.NULLABLE_TIMESTAMP);
        register(NTH, DataTypes.DATE, DataTypes.NULLABLE_DATE);

        register(NTH, DataTypes.NULLABLE_INT, DataTypes.NULLABLE_INT);
        register(NTH, DataTypes.NULLABLE_LONG, DataTypes.NULLABLE_LONG);
        register(NTH, DataTypes.NULLABLE_FLOAT, DataTypes.NULLABLE_FLOAT);
        register(NTH, DataTypes.NULLABLE_DOUBLE, DataTypes.NULLABLE_DOUBLE);
        register(NTH, DataTypes.NULLABLE_STRING, DataTypes.NULLABLE_STRING);
        register(NTH, DataTypes.NULLABLE_TIME, DataTypes.NULLABLE_TIME);
        register(NTH, DataTypes.NULLABLE_TIMESTAMP, DataTypes.NULLABLE_TIMESTAMP);
        register(NTH, DataTypes.NULLABLE_DATE, DataTypes.NULLABLE_DATE);

        // Registers FIRST and LAST for a base type and for its nullable form, which is four
        // entries per call; each result type equals its argument type.
        Consumer<DataType> func = (type) -> {
            register(FIRST, type, type);
            register(FIRST, DataTypes.createNullable(type), DataTypes.createNullable(type));
            register(LAST, type, type);
            register(LAST, DataTypes.createNullable(type), DataTypes.createNullable(type));
        };
        // Eight calls here add 32 FIRST/LAST entries; BOOL is not among them.
        func.accept(DataTypes.INT);
        func.accept(DataTypes.LONG);
        func.accept(DataTypes.FLOAT);
        func.accept(DataTypes.DOUBLE);
        func.accept(DataTypes.DATE);
        func.accept(DataTypes.TIME);
        func.accept(DataTypes.TIMESTAMP);
        func.accept(DataTypes.STRING);

        // COUNT uses the same type list as CUMULATIVE_COUNT, and every entry returns non-null INT.
        register(COUNT, DataTypes.INT, DataTypes.INT);
        register(COUNT, DataTypes.FLOAT, DataTypes.INT);
        register(COUNT, DataTypes.LONG, DataTypes.INT);
        register(COUNT, DataTypes.DOUBLE, DataTypes.INT);
        register(COUNT, DataTypes.DATE, DataTypes.INT);
        register(COUNT, DataTypes.TIME, DataTypes.INT);
        register(COUNT, DataTypes.TIMESTAMP, DataTypes.INT);
        register(COUNT, DataTypes.STRING, DataTypes.INT);

        register(COUNT, DataTypes.NULLABLE_INT, DataTypes.INT);
        register(COUNT, DataTypes.NULLABLE_FLOAT, DataTypes.INT);
        register(COUNT, DataTypes.NULLABLE_LONG, DataTypes.INT);
        register(COUNT, DataTypes.NULLABLE_DOUBLE, DataTypes.INT);
        register(COUNT, DataTypes.NULLABLE_DATE, DataTypes.INT);
        register(COUNT, DataTypes.NULLABLE_TIME, DataTypes.INT);
        register(COUNT, DataTypes.NULLABLE_TIMESTAMP, DataTypes.INT);
        register(COUNT, DataTypes.NULLABLE_STRING, DataTypes.INT);

        // DISTINCT_COUNT matches CUMULATIVE_DISTINCT_COUNT, including BOOL, and likewise always
        // returns INT.
        register(DISTINCT_COUNT, DataTypes.INT, DataTypes.INT);
        register(DISTINCT_COUNT, DataTypes.FLOAT, DataTypes.INT);
        register(DISTINCT_COUNT, DataTypes.LONG, DataTypes.INT);
        register(DISTINCT_COUNT, DataTypes.DOUBLE, DataTypes.INT);
        register(DISTINCT_COUNT, DataTypes.BOOL, DataTypes.INT);
        register(DISTINCT_COUNT, DataTypes.DATE, DataTypes.INT);
        register(DISTINCT_COUNT, DataTypes.TIME, DataTypes.INT);
        register(DISTINCT_COUNT, DataTypes.TIMESTAMP, DataTypes.INT);
        register(DISTINCT_COUNT, DataTypes.STRING, DataTypes.INT);

        register(DISTINCT_COUNT, DataTypes.NULLABLE_INT, DataTypes.INT);
        register(DISTINCT_COUNT, DataTypes.NULLABLE_FLOAT, DataTypes.INT);
        register(DISTINCT_COUNT, DataTypes.NULLABLE_LONG, DataTypes.INT);
        register(DISTINCT_COUNT, DataTypes.NULLABLE_DOUBLE, DataTypes.INT);
        register(DISTINCT_COUNT, DataTypes.NULLABLE_BOOL, DataTypes.INT);
        register(DISTINCT_COUNT, DataTypes.NULLABLE_DATE, DataTypes.INT);
        register(DISTINCT_COUNT, DataTypes.NULLABLE_TIME, DataTypes.INT);
        register(DISTINCT_COUNT, DataTypes.NULLABLE_TIMESTAMP, DataTypes.INT);
        register(DISTINCT_COUNT, DataTypes.NULLABLE_STRING, DataTypes.INT);

        // The statistical functions below list the same eight numeric types in a different order;
        // the order has no effect because each key is distinct.
        register(VARIANCE, DataTypes.DOUBLE, DataTypes.DOUBLE);
        register(VARIANCE, DataTypes.NULLABLE_DOUBLE, DataTypes.NULLABLE_DOUBLE);
        register(VARIANCE, DataTypes.FLOAT, DataTypes.DOUBLE);
        register(VARIANCE, DataTypes.NULLABLE_FLOAT, DataTypes.NULLABLE_DOUBLE);
        register(VARIANCE, DataTypes.INT, DataTypes.DOUBLE);
        register(VARIANCE, DataTypes.NULLABLE_INT, DataTypes.NULLABLE_DOUBLE);
        register(VARIANCE, DataTypes.LONG, DataTypes.DOUBLE);
        register(VARIANCE, DataTypes.NULLABLE_LONG, DataTypes.NULLABLE_DOUBLE);

        // MEDIAN returns DOUBLE even for integer input, so two middle values can average to a
        // fraction.
        register(MEDIAN, DataTypes.INT, DataTypes.DOUBLE);
        register(MEDIAN, DataTypes.NULLABLE_INT, DataTypes.NULLABLE_DOUBLE);
        register(MEDIAN, DataTypes.LONG, DataTypes.DOUBLE);
        register(MEDIAN, DataTypes.NULLABLE_LONG, DataTypes.NULLABLE_DOUBLE);
        register(MEDIAN, DataTypes.FLOAT, DataTypes.DOUBLE);
        register(MEDIAN, DataTypes.NULLABLE_FLOAT, DataTypes.NULLABLE_DOUBLE);
        register(MEDIAN, DataTypes.DOUBLE, DataTypes.DOUBLE);
        register(MEDIAN, DataTypes.NULLABLE_DOUBLE, DataTypes.NULLABLE_DOUBLE);

        // STANDARD_DEVIATION uses the same mapping as VARIANCE: DOUBLE or NULLABLE_DOUBLE, chosen
        // by the input's nullability.
        register(STANDARD_DEVIATION, DataTypes.DOUBLE, DataTypes.DOUBLE);
        register(STANDARD_DEVIATION, DataTypes.NULLABLE_DOUBLE, DataTypes.NULLABLE_DOUBLE);
        register(STANDARD_DEVIATION, DataTypes.FLOAT, DataTypes.DOUBLE);
        register(STANDARD_DEVIATION, DataTypes.NULLABLE_FLOAT, DataTypes.NULLABLE_DOUBLE);
        register(STANDARD_DEVIATION, DataTypes.INT, DataTypes.DOUBLE);
        register(STANDARD_DEVIATION, DataTypes.NULLABLE_INT, DataTypes.NULLABLE_DOUBLE);
        register(STANDARD_DEVIATION, DataTypes.LONG, DataTypes.DOUBLE);
        register(STANDARD_DEVIATION, DataTypes.NULLABLE_LONG, DataTypes.NULLABLE_DOUBLE);

        // Every signature registered above also gets a low-cardinality variant of its argument type
        Map<Pair<WindowBIFunction, FieldType>, WindowBIFunctionSignature> lowCardTypeRegister = new HashMap<>();
        // New entries go into a separate map because putting into registers while iterating its
        // HashMap entry set would break the iterator with a ConcurrentModificationException.
        Iterator<Map.Entry<Pair<WindowBIFunction, FieldType>, WindowBIFunctionSignature>> iterator = registers
                .entrySet()
                .iterator();
        while (iterator.hasNext()) {
            Map.Entry<Pair<WindowBIFunction, FieldType>, WindowBIFunctionSignature> entry = iterator.next();
            WindowBIFunction windowBIFunction = entry.getKey().getKey();
            // Only the argument type is wrapped; the return type is reused as is, so SUM over a
            // low-cardinality INT still returns LONG.
            FieldType argType = FieldTypes.createLowCard(entry.getKey().getValue());

            FieldType retType = entry.getValue().retType;
            // The signature is built directly rather than through register, so no duplicate
            // warning is logged for these entries.
            lowCardTypeRegister.put(new Pair<>(windowBIFunction, argType), new WindowBIFunctionSignature(
                    windowBIFunction, argType, retType
            ));
        }
        // This runs once, after all the fixed entries exist, so it covers every one of them;
        // putAll silently overwrites any equal key.
        registers.putAll(lowCardTypeRegister);
    }


    /**
     * Replaces any signature already stored under the same function and argument type, so the last
     * registration wins. The class-level lock serializes writers against each other.
     */
    public static synchronized void register(
            WindowBIFunction windowFunction, FieldType argType, FieldType retType
    ) {
        Pair<WindowBIFunction, FieldType> pair = new Pair<>(windowFunction, argType);
        WindowBIFunctionSignature pre = registers.put(
                pair, new WindowBIFunctionSignature(windowFunction, argType, retType));
        if (pre != null) {
            // Logs the replaced signature together with the key; the new signature itself is not
            // printed.
            LOGGER.warn("repeated windowFunction, {} will replaced by {}", pre, pair);
        }
    }


    /**
     * Wraps both data types with FieldTypes.createSimplicity and then delegates. The nested
     * synchronized call is allowed because Java monitors are reentrant.
     */
    public static synchronized void register(
            WindowBIFunction windowFunction,
            DataType argType, DataType retType
    ) {
        register(windowFunction,
                FieldTypes.createSimplicity(argType), FieldTypes.createSimplicity(retType)
        );
    }

    /**
     * Returns the signature for the function applied to the given argument type. The result comes
     * either from the argument type's foundation or from an exact-key lookup in the shared map.
     */
    public static WindowBIFunctionSignature get(
            WindowBIFunction windowBIFunction, FieldType argType
    ) {
        // User-defined types never touch the map; their type foundation builds the signature, so
        // registering a user-defined type here would have no effect on lookup.
        if (argType.getDataType().isUserDefine()) {
            return TypeFoundations.foundation((UserDefineType) argType.getDataType()).createWindowBISignature(windowBIFunction, argType);
        }
        // A fresh Pair is built for the lookup, so a hit depends on how Pair and FieldType define
        // equality and hashing.
        Pair<WindowBIFunction, FieldType> pair = new Pair<>(windowBIFunction, argType);
        WindowBIFunctionSignature windowBIFunctionSignature = registers.get(pair);
        // A missing pair is caught here, and the message names the function and argument type,
        // e.g. RANK(STRING).
        Preconditions.checkNotNull(windowBIFunctionSignature, "找不到函数： " + pair.getKey() + "(" + pair.getValue() + ")");
        return windowBIFunctionSignature;
    }

}
