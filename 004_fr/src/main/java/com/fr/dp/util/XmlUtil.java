/*
 * Parses text into a DOM with one shared parser setup, which serves both the well-formedness check
 * and re-serialising the document with indentation. valid turns any parse failure into false,
 * check turns false into a thrown XML format error, and pretty falls back to the input text when
 * parsing or transforming fails.
 */
package com.fr.dp.util;

import com.fr.dp.exception.FineDPException;
import com.fr.dp.exception.XmlParseErrorCode;
import org.w3c.dom.Document;
import org.xml.sax.InputSource;

import javax.xml.XMLConstants;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import java.io.StringReader;
import java.io.StringWriter;

/**
 * XML checks and formatting. External entities and DTDs are not loaded.
 */
public final class XmlUtil {

    private XmlUtil() {
    }

    private static Document parse(String xml) throws Exception {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        // Any input with a DOCTYPE declaration makes parse throw, so valid returns false for it
        // even when it is otherwise well-formed.
        factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        factory.setFeature(XMLConstants.FEATURE_SECURE_PROCESSING, true);
        factory.setExpandEntityReferences(false);
        factory.setNamespaceAware(true);
        DocumentBuilder builder = factory.newDocumentBuilder();
        // Malformed input still ends in an exception from parse, and every caller here catches it.
        builder.setErrorHandler(null);
        return builder.parse(new InputSource(new StringReader(xml)));
    }

    public static boolean valid(String xml) {
        // Null, empty and blank text are rejected before parsing, so new StringReader never
        // receives null.
        if (xml == null || xml.trim().isEmpty()) {
            return false;
        }
        try {
            parse(xml);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Throws when the text is not well-formed XML.
     */
    public static void check(String xml) {
        if (!valid(xml)) {
            throw FineDPException.asException(XmlParseErrorCode.XML_FORMAT_ERROR);
        }
    }

    /**
     * The XML indented by four spaces; text that is not XML comes back unchanged.
     */
    public static String pretty(String xml) {
        try {
            Document document = parse(xml);
            TransformerFactory factory = TransformerFactory.newInstance();
            factory.setAttribute(XMLConstants.ACCESS_EXTERNAL_DTD, "");
            factory.setAttribute(XMLConstants.ACCESS_EXTERNAL_STYLESHEET, "");
            Transformer transformer = factory.newTransformer();
            transformer.setOutputProperty(OutputKeys.INDENT, "yes");
            // This output key sets the indent width, here four spaces, for the JDK's Xalan-based
            // transformer; setting INDENT to yes alone does not set a width.
            transformer.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "4");
            StringWriter writer = new StringWriter();
            transformer.transform(new DOMSource(document), new StreamResult(writer));
            return writer.toString();
        } catch (Exception e) {
            // Null or malformed input, or a transform failure, returns the argument as given, so
            // null in gives null out.
            return xml;
        }
    }
}
