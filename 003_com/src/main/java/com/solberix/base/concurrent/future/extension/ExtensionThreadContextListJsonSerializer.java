/*
 * Writes a list of thread contexts as a JSON array. Each element goes through the generator as its
 * own object, so the class property required by ExtensionThreadContext is written for every entry.
 */
package com.solberix.base.concurrent.future.extension;

import com.fr.third.fasterxml.jackson.core.JsonGenerator;
import com.fr.third.fasterxml.jackson.databind.JsonSerializer;
import com.fr.third.fasterxml.jackson.databind.SerializerProvider;

import java.io.IOException;
import java.util.List;

public class ExtensionThreadContextListJsonSerializer extends JsonSerializer<List<ExtensionThreadContext>> {

    @Override
    public void serialize(List<ExtensionThreadContext> extensionThreadContextList,
                          JsonGenerator jsonGenerator, SerializerProvider serializerProvider) throws IOException {

        jsonGenerator.writeStartArray();
        // An empty list yields an empty JSON array.
        for (ExtensionThreadContext extensionThreadContext : extensionThreadContextList) {
            jsonGenerator.writeObject(extensionThreadContext);
        }
        jsonGenerator.writeEndArray();
    }
}
