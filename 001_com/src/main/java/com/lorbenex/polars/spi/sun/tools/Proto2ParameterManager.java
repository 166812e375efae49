/*
 * Rebuilds a SimpleParameterManager from a SunParameterProto by decoding each map entry according
 * to its type tag, reversing ParameterManagert2Proto. STRING entries become String and
 * STRING_ARRAY entries become String[].
 */
package com.lorbenex.polars.spi.sun.tools;

import com.lorbenex.polars.protobuf.InvalidProtocolBufferException;
import com.lorbenex.polars.spi.sun.ParameterManager;
import com.lorbenex.polars.spi.sun.SimpleParameterManager;
import com.lorbenex.polars.sun.proto.SunParameterProto;
import com.lorbenex.polars.sun.proto.SunParameterStringArrayValueProto;
import com.lorbenex.polars.sun.proto.SunParameterStringValueProto;
import com.lorbenex.polars.sun.proto.SunParameterValueProto;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Proto2ParameterManager {
    private static final Logger LOGGER = LoggerFactory.getLogger(Proto2ParameterManager.class);

    public static ParameterManager transformParameters(SunParameterProto sunParameterProto) {
        final SimpleParameterManager res = new SimpleParameterManager();
        // Proto map keys are unique, so the duplicate-name check in putParameter does not trip
        // here. A parse failure on any entry is logged and rethrown unchecked, which abandons the
        // whole conversion.
        sunParameterProto.getParametersMap().forEach((k, v) -> {
            try {
                res.putParameter(k, deserializeSunParameterValueProto(v));
            } catch (InvalidProtocolBufferException e) {
                LOGGER.error(e.getMessage(), e);
                throw new RuntimeException(e);
            }
        });
        return res;
    }


    /**
     * The data field holds the bytes of a nested message, so it is parsed a second time with the
     * message class chosen by the type tag. Any other tag throws UnsupportedOperationException.
     */
    private static Object deserializeSunParameterValueProto(SunParameterValueProto proto) throws InvalidProtocolBufferException {
        switch (proto.getType()) {
            case STRING: {
                final SunParameterStringValueProto stringValueProto = SunParameterStringValueProto.parseFrom(proto.getData());
                return stringValueProto.getValue();
            }
            case STRING_ARRAY: {
                final SunParameterStringArrayValueProto arrayValueProto = SunParameterStringArrayValueProto.parseFrom(proto.getData());
                // Sizes the array from the repeated field count and fills it by index, keeping
                // element order; an empty list yields a zero-length array.
                final String[] res = new String[arrayValueProto.getValuesCount()];
                for (int i = 0; i < arrayValueProto.getValuesCount(); i++) {
                    res[i] = arrayValueProto.getValues(i);
                }
                return res;
            }
            default:
                throw new UnsupportedOperationException("Don't support type : " + proto.getType());

        }
    }
}
