/*
 * Turns a parameter map into a SunParameterProto, the inverse of Proto2ParameterManager. Each
 * entry becomes a SunParameterValueProto holding a type tag plus the serialized bytes of a nested
 * string or string-array message.
 */
package com.lorbenex.polars.spi.sun.tools;

import com.lorbenex.polars.spi.sun.ParameterManager;
import com.lorbenex.polars.sun.proto.SunParameterProto;
import com.lorbenex.polars.sun.proto.SunParameterStringArrayValueProto;
import com.lorbenex.polars.sun.proto.SunParameterStringValueProto;
import com.lorbenex.polars.sun.proto.SunParameterValueProto;
import com.lorbenex.polars.sun.proto.SunParameterValueType;

import java.util.Map;

public class ParameterManagert2Proto {

    public static SunParameterProto transformSunParameter(ParameterManager parameterManager) {
        return map2SunParameter(parameterManager.getAllRelations());
    }

    public static SunParameterProto map2SunParameter(Map<String, Object> infos) {
        SunParameterProto.Builder builder = SunParameterProto.newBuilder();
        infos.forEach((k, v) -> {
            if (v instanceof String) {

            }
            builder.putParameters(k, getParameterValueFromObject(v));
        });
        return builder.build();
    }

    /**
     * Only String and String[] are encoded, and any other type throws
     * UnsupportedOperationException. A null value fails with NullPointerException at getClass,
     * because instanceof is false for null.
     */
    private static SunParameterValueProto getParameterValueFromObject(Object data) {
        if (data instanceof String) {
            return SunParameterValueProto.newBuilder().setType(SunParameterValueType.STRING).setData(SunParameterStringValueProto.newBuilder().setValue((String) data).build().toByteString()).build();
        } else if (data instanceof String[]) {
            SunParameterStringArrayValueProto.Builder arrayValue = SunParameterStringArrayValueProto.newBuilder();
            // Copies the elements in order, so {"a","b"} becomes a repeated field with values a
            // then b, which the decoder reads back by index.
            for (String s : (String[]) data) {
                arrayValue.addValues(s);
            }
            return SunParameterValueProto.newBuilder().setType(SunParameterValueType.STRING_ARRAY).setData(arrayValue.build().toByteString()).build();
        }
        throw new UnsupportedOperationException("Don't support class : " + data.getClass().getName());
    }
}
