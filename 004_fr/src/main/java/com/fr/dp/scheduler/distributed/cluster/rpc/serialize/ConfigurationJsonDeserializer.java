/*
 * Turns a JSON string value back into a Configuration through Configuration.from.
 * RpcServiceWrapperImpl registers it next to ConfigurationJsonSerializer, so Configuration fields
 * cross RPC as plain strings.
 */
package com.fr.dp.scheduler.distributed.cluster.rpc.serialize;

import com.fr.dp.util.Configuration;
import com.fr.third.fasterxml.jackson.core.JacksonException;
import com.fr.third.fasterxml.jackson.core.JsonParser;
import com.fr.third.fasterxml.jackson.databind.DeserializationContext;
import com.fr.third.fasterxml.jackson.databind.JsonDeserializer;

import java.io.IOException;

public class ConfigurationJsonDeserializer extends JsonDeserializer<Configuration> {
    @Override
    public Configuration deserialize(JsonParser jsonParser, DeserializationContext deserializationContext) throws IOException, JacksonException {
        // The current token is read as a string, and the result depends on what Configuration.from
        // accepts.
        return Configuration.from(jsonParser.getValueAsString());
    }
}
