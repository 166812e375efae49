/*
 * Picks and builds the ColumnSortHelper for one sort key from its field type and sort order. A
 * static registry maps each (DataType, SortOrder) pair to a helper class. The static block fills
 * it for STRING and NULLABLE_STRING in all four orders, then forces SortProcessors to initialize.
 * newSorter checks user-defined types first, then low-cardinality strings, and only then falls
 * back to the registry, creating the registered class by reflection.
 */
package com.lorbenex.polars.block.operator.sort.helper;

import com.lorbenex.polars.core.type.TypeFoundations;
import com.lorbenex.polars.gen.aggregation.LowCardSortProcessors;
import com.lorbenex.polars.gen.aggregation.SortProcessors;
import com.lorbenex.polars.io.Context;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.spi.base.SortOrder;
import com.lorbenex.polars.spi.data.type.DataType;
import com.lorbenex.polars.spi.data.type.DataTypes;
import com.lorbenex.polars.spi.data.type.UserDefineType;
import com.lorbenex.polars.spi.field.FieldType;
import com.lorbenex.polars.spi.field.FieldTypes;
import com.lorbenex.polars.tools.Pair;

import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Sorters {

    /**
     * Keyed by data type and order together, so one type may map to a different helper class for
     * each order; register writes it and newSorter reads it.
     */
    private static final Map<Pair<DataType, SortOrder>, Class<? extends ColumnSortHelper>> registers = new HashMap<>();
    private static final Logger LOGGER = LoggerFactory.getLogger(Sorters.class);

    static {
        register(DataTypes.STRING, SortOrder.ASC_NULLS_FIRST, UTF8BytesSortHelper.class);
        register(DataTypes.STRING, SortOrder.ASC_NULLS_LAST, UTF8BytesSortHelper.class);
        register(DataTypes.STRING, SortOrder.DESC_NULLS_FIRST, UTF8BytesSortHelper.class);
        register(DataTypes.STRING, SortOrder.DESC_NULLS_LAST, UTF8BytesSortHelper.class);

        register(DataTypes.NULLABLE_STRING, SortOrder.ASC_NULLS_FIRST, UTF8BytesNullsSortHelper.class);
        register(DataTypes.NULLABLE_STRING, SortOrder.ASC_NULLS_LAST, UTF8BytesNullsSortHelper.class);
        register(DataTypes.NULLABLE_STRING, SortOrder.DESC_NULLS_FIRST, UTF8BytesNullsSortHelper.class);
        register(DataTypes.NULLABLE_STRING, SortOrder.DESC_NULLS_LAST, UTF8BytesNullsSortHelper.class);

        // Class.forName with one argument initializes the class, so any static initializer in
        // SortProcessors runs during this one; referencing the class literal alone would not
        // trigger that.
        loadClass(SortProcessors.class);
    }

    /**
     * 注册sorter
     *
     * @param sortDataType 排序元素类型
     * @param sortOrder    排序顺序
     * @param sorterClass  排序Helper类
     */
    public static void register(DataType sortDataType, SortOrder sortOrder, Class<? extends ColumnSortHelper> sorterClass) {
        Pair<DataType, SortOrder> pair = new Pair<>(sortDataType, sortOrder);
        // A duplicate key keeps the class registered first: the exception is only printed, not
        // thrown, and the method returns.
        if (registers.containsKey(pair)) {
            new IllegalStateException("请勿重复注册 Sorters: " + sortDataType + sortOrder).printStackTrace();
            return;
        }
        registers.put(pair, sorterClass);
    }

    private static void loadClass(Class<?> c) {
        try {
            Class.forName(c.getName());
        } catch (ClassNotFoundException e) {
            // A missing class is only logged, so static initialization of Sorters still completes.
            LOGGER.error(e.getMessage(), e);
        }
    }

    public static ColumnSortHelper newSorter(FieldType sortDataType, SortOrder sortOrder, int rowSize, Context context) {

        // User-defined types bypass the registry: the type must report itself orderable, otherwise
        // checkArgument rejects it, and its foundation builds the helper.
        if (sortDataType.getDataType().isUserDefine()) {
            UserDefineType udfType = sortDataType.getDataType().toUDF();
            Preconditions.checkArgument(udfType.isOrderable(), "{} unsupported order", udfType.getName());
            return TypeFoundations.foundation(udfType)
                    .createSortHelper(sortOrder, rowSize, sortDataType, context);
        }

        if (FieldTypes.isLowCard(sortDataType) && DataTypes.isString(sortDataType.getDataType())) {
            // Nullable low-cardinality strings get a helper chosen by both direction and nulls
            // placement, e.g. descending with nulls last yields LowCardDescNullsLastHelper;
            // non-nullable ones ignore the nulls flag.
            if (sortDataType.getDataType().isNullable()) {
                if (sortOrder.isAscending()) {
                    return sortOrder.isNullsFirst()
                            ? new LowCardSortProcessors.LowCardAscNullsFirstHelper(rowSize)
                            : new LowCardSortProcessors.LowCardAscNullsLastHelper(rowSize);
                }

                return sortOrder.isNullsFirst()
                        ? new LowCardSortProcessors.LowCardDescNullsFirstHelper(rowSize)
                        : new LowCardSortProcessors.LowCardDescNullsLastHelper(rowSize);
            }
            if (sortOrder.isAscending()) {
                return new LowCardSortProcessors.LowCardAscHelper(rowSize);
            }
            return new LowCardSortProcessors.LowCardDescHelper(rowSize);
        }

        Pair<DataType, SortOrder> pair = new Pair<>(sortDataType.getDataType(), sortOrder);
        // Any other type and order pair must have been registered, otherwise no helper exists and
        // the call fails.
        if (!registers.containsKey(pair)) {
            throw new IllegalStateException("找不到 Sorter：signature=(" + sortDataType + "-" + sortOrder + ")");
        }
        Class<? extends ColumnSortHelper> sortClass = registers.get(pair);
        try {
            // String helpers take the order and context in their constructor, all others only the
            // row count, so a registered class needs the matching public constructor; reflection
            // failures are wrapped in IllegalStateException.
            if (DataTypes.isString(sortDataType.getDataType())) {
                return sortClass.getConstructor(int.class, SortOrder.class, Context.class).newInstance(rowSize, sortOrder, context);
            } else {
                return sortClass.getConstructor(int.class).newInstance(rowSize);
            }
        } catch (InstantiationException | InvocationTargetException | NoSuchMethodException | IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }


}
