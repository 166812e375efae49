/*
 * Maps data types to NthWindowHelper subclasses and builds instances, either reflectively for
 * registered types or through the type foundation for user-defined types. Subclasses put
 * themselves in the map from their own static initializers by calling register. The static block
 * here forces those classes to load, so the map is filled before create is used.
 */
package com.lorbenex.polars.block.operator.windowBI.executor.nth;

import com.lorbenex.polars.core.type.TypeFoundations;
import com.lorbenex.polars.gen.nthoperator.NthWindowHelpers;
import com.lorbenex.polars.spi.data.type.DataType;

import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.Map;

public class NthWindowHelperGenerator {
    private static final Map<DataType, Class<? extends NthWindowHelper>> registers = new HashMap<DataType, Class<? extends NthWindowHelper>>();

    static {
        // Class.forName initializes each class, which runs its static block; for the two string
        // helpers, that block calls register.
        try {
            Class.forName(NthWindowHelpers.class.getName());
            Class.forName(NullableStringNthWindowHelper.class.getName());
            Class.forName(StringNthWindowHelper.class.getName());
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    public static void register(DataType dataType, Class<? extends NthWindowHelper> NthWindowHelper) {
        // A second registration for the same type prints a stack trace and is ignored, so the
        // first class stays mapped.
        if (registers.containsKey(dataType)) {
            new IllegalStateException("请勿重复注册 NthWindowHelper: " + dataType).printStackTrace();
            return;
        }
        registers.put(dataType, NthWindowHelper);
    }

    public static NthWindowHelper create(DataType dataType, int n, boolean distinct) {
        // The sign of n picks the direction: 3 means 3rd from the top and -3 means 3rd from the
        // bottom. A value of 0 counts as top and then fails the n >= 1 check in the constructor.
        boolean isTop = n >= 0;
        n = Math.abs(n);
        if (dataType.isUserDefine()) {
            return TypeFoundations
                    .foundation(dataType.toUDF())
                    .createNthWindowHelper(n, isTop, distinct);
        }
        if (!registers.containsKey(dataType)) {
            throw new IllegalStateException("找不到 NthWindowHelper: Datatype =(" + dataType + ")");
        }
        Class<? extends NthWindowHelper> nthOperator = registers.get(dataType);
        try {
            // Each registered class needs a public (int, boolean, boolean) constructor; any
            // reflection failure is rethrown as IllegalStateException.
            return nthOperator.getConstructor(int.class, boolean.class, boolean.class)
                    .newInstance(n, isTop, distinct);
        } catch (InstantiationException | InvocationTargetException | NoSuchMethodException | IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }
}
