/*
 * Builds NthOperatorHelper instances from a registry that maps each DataType to a helper class.
 * The static block loads NthOperatorHelpers so that its class initialization runs before any
 * lookup. create(Field, n) sends low-cardinality fields to LowCardNthOperatorHelper and all other
 * fields to the registry. The sign of n picks the direction: zero or positive means top, negative
 * means bottom with the absolute value.
 */
package com.lorbenex.polars.block.operator.tools.queue;

import com.lorbenex.polars.gen.nthoperator.NthOperatorHelpers;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.spi.data.column.DataColumn;
import com.lorbenex.polars.spi.data.type.DataType;
import com.lorbenex.polars.spi.field.Field;
import com.lorbenex.polars.spi.field.FieldTypes;
import com.lorbenex.polars.spi.field.context.DictionaryHandle;

import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

/**
 * 生成 NthOperatorHelper 辅助对象
 *
 */
public class NthOperatorHelperGenerator {

    private static final Map<DataType, Class<? extends NthOperatorHelper>> registers = new HashMap<>();

    static {
        try {
            // Class.forName initializes the class. A failure is only printed, and create then
            // throws for any type that was never registered.
            Class.forName(NthOperatorHelpers.class.getName());
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    public static void register(DataType dataType, Class<? extends NthOperatorHelper> nthOperatorHelper) {
        if (registers.containsKey(dataType)) {
            // A duplicate is reported by printing a stack trace rather than throwing, and the
            // first registered class stays in place.
            new IllegalStateException("请勿重复注册 NthOperatorHelper: " + dataType).printStackTrace();
            return;
        }
        registers.put(dataType, nthOperatorHelper);
    }

    /**
     * 根据类型和N生成TopNHelper
     */
    public static NthOperatorHelper create(DataType dataType, int n, boolean isTop) {
        n = Math.abs(n);
        if (!registers.containsKey(dataType)) {
            throw new IllegalStateException("找不到 NthOperatorHelper: Datatype =(" + dataType + ")");
        }

        Class<? extends NthOperatorHelper> nthOperator = registers.get(dataType);
        try {
            // Each registered class needs a public (int, boolean) constructor. Any reflection
            // failure, including an exception raised by that constructor's n check, comes out as
            // IllegalStateException.
            return nthOperator.getConstructor(int.class, boolean.class).newInstance(n, isTop);
        } catch (InstantiationException | InvocationTargetException | NoSuchMethodException | IllegalAccessException e) {
            throw new IllegalStateException(e);
        }

    }

    /**
     * 根据field和n生成TopNHelper
     */
    public static NthOperatorHelper create(Field field, int n) {
        if (FieldTypes.isLowCard(field.getFieldType())) {
            Optional<DictionaryHandle> handle = field.getDictionaryHandle();
            // The handle and its order are checked here, so a field lacking either fails at
            // creation rather than at the first comparison.
            Preconditions.checkArgument(handle.isPresent(), "cannot get dictionaryHandle from field: %s", field);
            Optional<DataColumn> order = handle.get().getDictionaryOrder();
            Preconditions.checkArgument(order.isPresent(), "cannot get order from dictionaryHandle: %s", handle);
            if (n >= 0) {
                return new LowCardNthOperatorHelper(n, true, () -> handle.get().getDictionaryOrder().get());
            } else {
                // n = -3 becomes a bottom helper with n = 3. n = 0 takes the top branch and is
                // rejected by the helper's own n check.
                return new LowCardNthOperatorHelper(-n, false, () -> handle.get().getDictionaryOrder().get());
            }

        } else {
            DataType dataType = field.getType();
            if (n >= 0) {
                return create(dataType, n, true);
            } else {
                return create(dataType, -n, false);
            }
        }

    }

}
