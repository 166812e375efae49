/*
 * Jackson serializer that writes an Integer as a JSON number, except that zero is written as JSON
 * null.
 */
package com.solberix.foundation.api.bean.value;

import com.fr.third.fasterxml.jackson.core.JsonGenerator;
import com.fr.third.fasterxml.jackson.databind.JsonSerializer;
import com.fr.third.fasterxml.jackson.databind.SerializerProvider;

import java.io.IOException;

public class CustomInterZeroToNullStringSerializer extends JsonSerializer<Integer> {
    @Override
    public void serialize(Integer integer, JsonGenerator jsonGenerator, SerializerProvider serializerProvider) throws IOException {
        if (0 == integer.intValue()) {
            // The cast picks the String overload, and Jackson's generator writes a null String as
            // JSON null, so 0 serializes as null.
            jsonGenerator.writeString((String) null);
        } else {
            jsonGenerator.writeNumber(integer.intValue());
        }
    }
}
