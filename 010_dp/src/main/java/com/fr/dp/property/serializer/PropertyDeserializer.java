/*
 * Reads a whole JSON object as a tree and hands it to the PropertyTypes constant named by its type
 * field, which builds the concrete Property from that tree.
 */
package com.fr.dp.property.serializer;

import com.fr.dp.property.Property;
import com.fr.dp.property.PropertyTypes;
import com.fr.third.fasterxml.jackson.core.JacksonException;
import com.fr.third.fasterxml.jackson.core.JsonParser;
import com.fr.third.fasterxml.jackson.databind.DeserializationContext;
import com.fr.third.fasterxml.jackson.databind.node.ObjectNode;

import java.io.IOException;

/**
 * @Description: PropertyDeserializer json 反序列化
 **/
public class PropertyDeserializer extends com.fr.third.fasterxml.jackson.databind.JsonDeserializer<Property> {

    @Override
    public Property deserialize(JsonParser jsonParser, DeserializationContext deserializationContext) throws IOException, JacksonException {
        ObjectNode node = jsonParser.getCodec().readTree(jsonParser);
        String type = node.get("type").asText();
        // The type text must match a constant name exactly, case included; any other value makes
        // valueOf throw IllegalArgumentException.
        return PropertyTypes.valueOf(type).build(node);
    }
}
