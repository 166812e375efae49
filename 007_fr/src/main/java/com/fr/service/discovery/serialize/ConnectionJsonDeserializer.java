/*
 * Rebuilds a Connection from a JSON string value that holds XML in the form
 * ConnectionJsonSerializer writes. deserialize takes the current value as a string and opens an
 * XMLableReader over it. It then lets the nested helper inspect the reader's current tag. When
 * that tag is ConnTag, the class named in its attribute is instantiated and reads its own state
 * from the same reader.
 */
package com.fr.service.discovery.serialize;

import com.fr.data.impl.Connection;
import com.fr.stable.StringUtils;
import com.fr.stable.xml.XMLReadable;
import com.fr.stable.xml.XMLableReader;
import com.fr.third.fasterxml.jackson.core.JacksonException;
import com.fr.third.fasterxml.jackson.core.JsonParser;
import com.fr.third.fasterxml.jackson.databind.DeserializationContext;
import com.fr.third.fasterxml.jackson.databind.JsonDeserializer;
import com.fr.third.javax.xml.stream.XMLStreamException;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

public class ConnectionJsonDeserializer extends JsonDeserializer<Connection> {
    /**
     * Holds the connection built during one read; it stays null when the tag is not ConnTag, and
     * deserialize then returns null.
     */
    private static class ConnectionXMLHelper implements XMLReadable {
        private Connection connection;

        @Override
        public void readXML(XMLableReader reader) {
            if (reader.getTagName().equals("ConnTag")) {
                try {
                    Class<?> connectionClass = reader.getAttrAsClass();
                    // Any class named in the XML that is not a Connection type is rejected before
                    // it is instantiated.
                    if (!Connection.class.isAssignableFrom(connectionClass)) {
                        throw new IllegalArgumentException("Not a connection type: " + connectionClass.getName());
                    }
                    connection = (Connection) connectionClass.newInstance();
                    // The new instance fills its own fields from the same reader.
                    reader.readXMLObject(connection);
                } catch (Exception e) {
                    // Reflection and read failures, including the type check above, leave as an
                    // unchecked exception that keeps the original message.
                    throw new RuntimeException(e.getMessage(), e);
                }
            }
        }

        public Connection getConnection() {
            return connection;
        }
    }

    @Override
    public Connection deserialize(JsonParser jsonParser, DeserializationContext deserializationContext) throws IOException, JacksonException {
        String text = jsonParser.getValueAsString();
        // An empty value yields null instead of reaching the XML parser.
        if (StringUtils.isEmpty(text)) {
            return null;
        }
        // The text is encoded as UTF-8 bytes and decoded with the same charset, so the characters
        // reach the reader unchanged.
        ByteArrayInputStream inputStream = new ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_8));

        XMLableReader reader;
        try {
            reader = XMLableReader.createXMLableReader(new InputStreamReader(inputStream, StandardCharsets.UTF_8));
        } catch (XMLStreamException e) {
            // Reader setup failures are rethrown as IOException, the checked type that deserialize
            // is declared to throw.
            throw new IOException(e);
        }
        final ConnectionXMLHelper connectionXMLHelper = new ConnectionXMLHelper();
        connectionXMLHelper.readXML(reader);
        return connectionXMLHelper.getConnection();
    }
}
