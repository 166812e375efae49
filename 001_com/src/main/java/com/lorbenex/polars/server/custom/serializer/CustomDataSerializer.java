/*
 * Turns a custom result value into a CustomExecuteResponseData message. The value's class is read
 * by reflection from the implementing class's generic superclass.
 */
package com.lorbenex.polars.server.custom.serializer;

import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.server.worker.CustomExecuteResponseData;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public interface CustomDataSerializer<CustomData> {

    CustomExecuteResponseData serialize(CustomData customData);

    @SuppressWarnings("unchecked")
    default Class<CustomData> getCustomDataType() {
        // The type argument is visible only when the implementation extends a parameterized class.
        // Otherwise the precondition fails.
        Type type = getClass().getGenericSuperclass();
        Preconditions.checkArgument(type instanceof ParameterizedType, "Type must be parameterized type");

        ParameterizedType parameterizedType = (ParameterizedType) type;
        final Type[] types = parameterizedType.getActualTypeArguments();
        Preconditions.checkArgument(types != null && types.length >= 0, "invalid types length");

        return (Class<CustomData>) types[0];
    }
}
