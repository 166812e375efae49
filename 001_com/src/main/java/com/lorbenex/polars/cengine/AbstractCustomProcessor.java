/*
 * Derives a processor's declared output and input classes from the type arguments its concrete
 * subclass passes to this class, so chain builders can compare adjacent processors without
 * creating any data. Each provider type argument resolves to a pair of (stream item class,
 * whole-data class).
 */
package com.lorbenex.polars.cengine;

import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.tools.Pair;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public abstract class AbstractCustomProcessor<Output extends CustomDataProvider, Input extends CustomDataProvider> implements CustomProcessor<Output, Input> {
    @Override
    public Pair<Class, Class> getOutPutTypes() {
        return getParameterizedType(0);
    }

    @Override
    public Pair<Class, Class> getInputTypes() {
        return getParameterizedType(1);
    }


    /**
     * Requires the runtime class to extend this class directly with concrete type arguments; index
     * 0 selects Output and index 1 selects Input.
     */
    private Pair<Class, Class> getParameterizedType(int index) {
        Type type = getClass().getGenericSuperclass();
        Preconditions.checkArgument(type instanceof ParameterizedType, "Type must be parameterized type");
        ParameterizedType parameterizedType = (ParameterizedType) type;
        Type[] types = parameterizedType.getActualTypeArguments();
        Preconditions.checkArgument(types != null && types.length >= index, "invalid types length");

        return getParameterizedType(types[index]);
    }

    private Pair<Class, Class> getParameterizedType(Type type) {
        // 兼容 一个类型的类情况，这种情况，只能用反射获取父类范型
        if (type instanceof Class) {
            type = ((Class) type).getGenericSuperclass();
        }

        Preconditions.checkArgument(type instanceof ParameterizedType, "Type must be parameterized type");
        ParameterizedType parameterizedType = (ParameterizedType) type;
        Type[] types = parameterizedType.getActualTypeArguments();
        // Exactly two arguments are expected: the provider's stream data type first, then its
        // whole-data type.
        Preconditions.checkArgument(types != null && types.length == 2, "invalid types length");

        return Pair.create(getTypeClass(types[0]), getTypeClass(types[1]));
    }

    /**
     * A parameterized type must have exactly one argument and is unwrapped to it, e.g.
     * NoneReferenceDataHolder<BlocksArray> resolves to BlocksArray, not to the holder class.
     */
    private Class getTypeClass(Type type) {
        if (type instanceof Class) {
            return (Class) type;
        }

        Preconditions.checkArgument(type instanceof ParameterizedType);
        Type[] actualTypeArguments = ((ParameterizedType) type).getActualTypeArguments();
        Preconditions.checkArgument(actualTypeArguments != null && actualTypeArguments.length == 1, "invalid types length");
        return getTypeClass(actualTypeArguments[0]);
    }
}
