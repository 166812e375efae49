package com.fr.stable.xml;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

/**
 * Reads and writes XMLable objects from and to streams.
 */
public class XMLTools {

    private XMLTools() {
    }

    /**
     * Reads the UTF-8 document in the stream into the readable; the stream is closed.
     */
    public static void readInputStreamXML(XMLReadable readable, InputStream in) throws Exception {
        if (in == null) {
            return;
        }
        try (InputStreamReader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            XMLableReader xmlReader = XMLableReader.createXMLableReader(reader);
            if (xmlReader != null) {
                xmlReader.readXMLObject(readable);
            }
        }
    }
}
