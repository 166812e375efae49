/*
 * Writes a Connection as one JSON string that holds its XML form: a ConnTag element that carries
 * the connection's class, with the connection's own XML inside. ConnectionJsonDeserializer reads
 * that shape back.
 */
package com.fr.service.discovery.serialize;

import com.fr.data.impl.Connection;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.third.fasterxml.jackson.core.JsonGenerator;
import com.fr.third.fasterxml.jackson.databind.JsonSerializer;
import com.fr.third.fasterxml.jackson.databind.SerializerProvider;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class ConnectionJsonSerializer extends JsonSerializer<Connection> {

    @Override
    public void serialize(Connection connection, JsonGenerator jsonGenerator, SerializerProvider serializerProvider) throws IOException {
        try (ByteArrayOutputStream stream = new ByteArrayOutputStream()) {
            XMLPrintWriter writer = XMLPrintWriter.create(stream);
            writer.startTAG("ConnTag")
                    .classAttr(connection.getClass());

            // The tag and class attribute must be written before the content, because the reader
            // instantiates the class from that attribute.
            connection.writeXML(writer);
            writer.end();
            // The writer is flushed and closed before the buffer is read, so the string holds
            // everything that was written.
            writer.flush();
            writer.close();

            jsonGenerator.writeString(stream.toString("UTF-8"));
        }
    }
}
