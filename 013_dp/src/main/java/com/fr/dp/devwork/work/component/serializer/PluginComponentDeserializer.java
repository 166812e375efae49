/*
 * Reads a PluginComponent from JSON by deserializing the whole value as a ComponentProvider and
 * wrapping it, the reverse of PluginComponentSerializer.
 */
package com.fr.dp.devwork.work.component.serializer;

import com.fr.dp.devwork.work.component.api.ComponentProvider;
import com.fr.dp.devwork.work.component.api.PluginComponent;
import com.fr.third.fasterxml.jackson.core.JacksonException;
import com.fr.third.fasterxml.jackson.core.JsonParser;
import com.fr.third.fasterxml.jackson.databind.DeserializationContext;
import com.fr.third.fasterxml.jackson.databind.JsonDeserializer;

import java.io.IOException;

public class PluginComponentDeserializer extends JsonDeserializer<PluginComponent> {
    @Override
    public PluginComponent deserialize(JsonParser jsonParser, DeserializationContext deserializationContext) throws IOException, JacksonException {
        // The concrete provider class that gets built depends on how Jackson is set up for
        // ComponentProvider.
        ComponentProvider provider = jsonParser.readValueAs(ComponentProvider.class);
        return new PluginComponent(provider);
    }
}
