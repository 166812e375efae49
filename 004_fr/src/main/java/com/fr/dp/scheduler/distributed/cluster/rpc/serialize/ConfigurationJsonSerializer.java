package com.fr.dp.scheduler.distributed.cluster.rpc.serialize;

import com.fr.dp.util.Configuration;
import com.fr.third.fasterxml.jackson.core.JsonGenerator;
import com.fr.third.fasterxml.jackson.databind.JsonSerializer;
import com.fr.third.fasterxml.jackson.databind.SerializerProvider;

import java.io.IOException;

/**
 * Writes a Configuration as one JSON string holding its JSON text.
 * ConfigurationJsonDeserializer reads it back.
 */
public class ConfigurationJsonSerializer extends JsonSerializer<Configuration> {
    @Override
    public void serialize(Configuration configuration, JsonGenerator jsonGenerator, SerializerProvider serializerProvider) throws IOException {
        jsonGenerator.writeString(configuration.toJSON());
    }
}
