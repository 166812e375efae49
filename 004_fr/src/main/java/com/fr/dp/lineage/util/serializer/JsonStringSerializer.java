/*
 * Writes a String field into the JSON output as-is, on the assumption that it already holds JSON,
 * instead of quoting and escaping it as a string value.
 */
package com.fr.dp.lineage.util.serializer;

import com.fr.third.fasterxml.jackson.core.JsonGenerator;
import com.fr.third.fasterxml.jackson.databind.JsonSerializer;
import com.fr.third.fasterxml.jackson.databind.SerializerProvider;

import java.io.IOException;

/**
 * 字符串本身是json
 * 原样写出展示
 */

public class JsonStringSerializer extends JsonSerializer<String> {

    @Override
    public void serialize(String jsonString, JsonGenerator jsonGenerator, SerializerProvider serializerProvider) throws IOException {
        // The text goes out unchecked, so malformed text yields malformed JSON output; a string
        // holding {"a":1} appears as a nested object rather than as "{\"a\":1}".
        jsonGenerator.writeRawValue(jsonString);
    }

}
