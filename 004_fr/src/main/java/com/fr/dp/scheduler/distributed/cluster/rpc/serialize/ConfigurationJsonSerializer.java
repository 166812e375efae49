package com.fr.dp.scheduler.distributed.cluster.rpc.serialize;

import com.fr.dp.util.Configuration;
import com.fr.third.fasterxml.jackson.core.JsonGenerator;
import com.fr.third.fasterxml.jackson.core.JsonToken;
import com.fr.third.fasterxml.jackson.core.type.WritableTypeId;
import com.fr.third.fasterxml.jackson.databind.JsonSerializer;
import com.fr.third.fasterxml.jackson.databind.SerializerProvider;
import com.fr.third.fasterxml.jackson.databind.jsontype.TypeSerializer;

import java.io.IOException;

/**
 * Writes a Configuration as one JSON string holding its JSON text, with its type id around it when
 * the mapper types its values. ConfigurationJsonDeserializer reads it back.
 */
public class ConfigurationJsonSerializer extends JsonSerializer<Configuration> {
    @Override
    public void serialize(Configuration configuration, JsonGenerator jsonGenerator, SerializerProvider serializerProvider) throws IOException {
        jsonGenerator.writeString(configuration.toJSON());
    }

    @Override
    public void serializeWithType(Configuration configuration, JsonGenerator jsonGenerator, SerializerProvider serializerProvider, TypeSerializer typeSerializer) throws IOException {
        WritableTypeId typeId = typeSerializer.writeTypePrefix(jsonGenerator, typeSerializer.typeId(configuration, JsonToken.VALUE_STRING));
        serialize(configuration, jsonGenerator, serializerProvider);
        typeSerializer.writeTypeSuffix(jsonGenerator, typeId);
    }
}
