/*
 * Picks the RankLimitHelper that tracks top-N ranks for a field type. Low-cardinality fields and
 * user-defined types are handled directly. Every other data type is looked up in a static
 * registry, which helper classes fill by calling register from their own static initializers.
 * create then builds the registered class by reflection, through its (SortOrder, int, boolean)
 * constructor.
 */
package com.lorbenex.polars.block.operator.windowBI.executor.rank;

import com.lorbenex.polars.core.type.TypeFoundations;
import com.lorbenex.polars.gen.ranklimit.RankLimitHelpers;
import com.lorbenex.polars.spi.base.SortOrder;
import com.lorbenex.polars.spi.data.type.DataType;
import com.lorbenex.polars.spi.field.FieldType;
import com.lorbenex.polars.spi.field.FieldTypes;

import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.Map;

public class RankLimitHelperGenerator {
    /**
     * Holds one helper class per data type; entries only arrive through register.
     */
    private static final Map<DataType, Class< ? extends RankLimitHelper>> registers = new HashMap<>();

    static {
        // Loading each class runs its static initializer, which is how StringRankLimitHelper
        // registers itself for STRING before create is first used; a missing class is only
        // printed.
        try {
            Class.forName(RankLimitHelpers.class.getName());
            Class.forName(NullableStringRankLimitHelper.class.getName());
            Class.forName(StringRankLimitHelper.class.getName());
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    public static void register(DataType dataType, Class< ? extends RankLimitHelper> rankLimitClass) {
        // A second registration for the same type keeps the first class and only prints a stack
        // trace.
        if (registers.containsKey(dataType)) {
            new IllegalStateException("请勿重复注册 RankLimitHelper: " + dataType).printStackTrace();
            return;
        }
        registers.put(dataType, rankLimitClass);
    }

    public static RankLimitHelper create(FieldType fieldType, int topN, SortOrder sortOrder, boolean dense) {
        // Low-cardinality fields are checked before the data type, so they never reach the
        // registry.
        if (FieldTypes.isLowCard(fieldType)) {
            return new LowCardRankLimitHelper(sortOrder, topN, dense);
        }
        DataType dataType = fieldType.getDataType();
        if (dataType.isUserDefine()) {
            return TypeFoundations.foundation(dataType.toUDF()).createRankLimit(sortOrder, topN, dense);
        }
        if (!registers.containsKey(dataType)) {
            throw new IllegalStateException("找不到 RankLimitHelper: Datatype =(" + dataType + ")");
        }
        Class< ? extends RankLimitHelper> rankLimitHelperClass = registers.get(dataType);
        try {
            // getConstructor finds only a public constructor with exactly these parameter types;
            // if it is absent or the constructor fails, the error surfaces as
            // IllegalStateException.
            return rankLimitHelperClass.getConstructor(SortOrder.class,
                    int.class,
                    boolean.class).newInstance(sortOrder, topN, dense);
        } catch (InstantiationException | InvocationTargetException | NoSuchMethodException | IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }
}
