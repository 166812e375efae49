/*
 * Writes a PluginComponent as JSON by serializing only the provider it wraps, so no wrapper object
 * appears and PluginComponentDeserializer can read it back.
 */
package com.fr.dp.devwork.work.component.serializer;

import com.fr.dp.devwork.work.component.api.PluginComponent;
import com.fr.third.fasterxml.jackson.core.JsonGenerator;
import com.fr.third.fasterxml.jackson.databind.JsonSerializer;
import com.fr.third.fasterxml.jackson.databind.SerializerProvider;

import java.io.IOException;

public class PluginComponentSerializer extends JsonSerializer<PluginComponent> {

    @Override
    public void serialize(PluginComponent pluginComponent, JsonGenerator jsonGenerator, SerializerProvider serializerProvider) throws IOException {
        jsonGenerator.writeObject(pluginComponent.getProvider());
    }
}
