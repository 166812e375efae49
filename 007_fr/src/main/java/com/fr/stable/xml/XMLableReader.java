/*
 * Parses a whole document into a DOM tree, then drives XMLReadable objects over it. A single
 * cursor, the current element plus an attribute-or-child flag, moves as each readable is called.
 * readXMLObject is the entry point, and readables may call it again for nested objects. The typed
 * attribute getters, tag name, depth and text all read from wherever the cursor stands. The
 * document's version is fixed once, from the root element, when the reader is made.
 */
package com.fr.stable.xml;

import com.fr.third.javax.xml.stream.XMLStreamException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import java.io.Reader;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Walks an XML document for XMLReadable objects. The reader stands on one element: either on its
 * attributes (isAttr) or, while a readable visits the children of its element, on a child
 * (isChildNode).
 */
public class XMLableReader {

    private static final String CLASS_ATTR = "class";

    /**
     * The same attribute name XMLPrintWriter writes on the root element.
     */
    private static final String VERSION_ATTR = "xmlVersion";

    private final XMLVersion xmlVersion;

    private Element current;

    private boolean attrState = true;

    private XMLableReader(Element root) {
        this.current = root;
        // DOM returns an empty string for a missing attribute, so a document without a version
        // takes the one registered in XMLConf. That one can itself be null, and then the document
        // counts as current in XMLVersion.
        String version = root.getAttribute(VERSION_ATTR);
        this.xmlVersion = new XMLVersion(version.isEmpty() ? XMLConf.getXMLVersion() : version);
    }

    /**
     * A reader standing on the attributes of the root element, or null for a document without one.
     */
    public static XMLableReader createXMLableReader(Reader reader) throws XMLStreamException {
        Document document;
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            // Without namespace handling, prefixed names such as "a:b" stay whole in tag and
            // attribute names.
            factory.setNamespaceAware(false);
            DocumentBuilder builder = factory.newDocumentBuilder();
            document = builder.parse(new InputSource(reader));
        } catch (Exception e) {
            // Failures in parser setup and in parsing, including malformed input, all come out as
            // XMLStreamException.
            throw new XMLStreamException(e.getMessage(), e);
        }
        Element root = document.getDocumentElement();
        return root == null ? null : new XMLableReader(root);
    }

    /**
     * Lets the readable read the current element: first its attributes, then each child element.
     */
    public void readXMLObject(XMLReadable readable) {
        if (readable == null) {
            return;
        }
        // The cursor is saved here and restored in finally. A readable that calls readXMLObject
        // for a nested object while on a child gets the reader back on that same child, in child
        // state, even when the nested read throws.
        Element element = current;
        boolean state = attrState;
        try {
            attrState = true;
            readable.readXML(this);
            NodeList children = element.getChildNodes();
            for (int i = 0; i < children.getLength(); i++) {
                Node child = children.item(i);
                // Only element children are visited; text, comments and processing instructions
                // are skipped here.
                if (child.getNodeType() == Node.ELEMENT_NODE) {
                    current = (Element) child;
                    attrState = false;
                    readable.readXML(this);
                }
            }
        } finally {
            current = element;
            attrState = state;
        }
    }

    public boolean isAttr() {
        return attrState;
    }

    public boolean isChildNode() {
        return !attrState;
    }

    /**
     * Depth of the current element: 1 for the root element, 2 for its children, ...
     */
    public int getDeep() {
        // Counts the current element and its element ancestors. The Document node above the root
        // ends the loop, so the root gives 1 and its child 2.
        int deep = 1;
        for (Node parent = current.getParentNode(); parent != null && parent.getNodeType() == Node.ELEMENT_NODE; parent = parent.getParentNode()) {
            deep++;
        }
        return deep;
    }

    public String getTagName() {
        return current.getTagName();
    }

    public XMLVersion getXMLVersion() {
        return xmlVersion;
    }

    /**
     * Text directly inside the current element, null when there is none.
     */
    public String getElementValue() {
        StringBuilder sb = null;
        NodeList children = current.getChildNodes();
        for (int i = 0; i < children.getLength(); i++) {
            Node child = children.item(i);
            // Only direct text and CDATA pieces are joined, so "<A>x<B>z</B>y</A>" gives "xy".
            // Whitespace between child elements counts too, so an indented element with only
            // children returns that whitespace, not null.
            if (child.getNodeType() == Node.TEXT_NODE || child.getNodeType() == Node.CDATA_SECTION_NODE) {
                if (sb == null) {
                    sb = new StringBuilder();
                }
                sb.append(child.getNodeValue());
            }
        }
        return sb == null ? null : sb.toString();
    }

    /**
     * Attributes of the current element in document order.
     */
    public Map<String, String> getAttrs() {
        // A new map on each call; changing it does not change the document.
        Map<String, String> attrs = new LinkedHashMap<String, String>();
        NamedNodeMap map = current.getAttributes();
        for (int i = 0; i < map.getLength(); i++) {
            Node node = map.item(i);
            attrs.put(node.getNodeName(), node.getNodeValue());
        }
        return attrs;
    }

    public String getAttrAsString(String name, String defaultValue) {
        // An attribute that is present but empty returns "" rather than the default.
        return current.hasAttribute(name) ? current.getAttribute(name) : defaultValue;
    }

    public int getAttrAsInt(String name, int defaultValue) {
        String value = getAttrAsString(name, null);
        if (value == null) {
            return defaultValue;
        }
        try {
            // Spaces at either end are trimmed. Unparsable or out-of-range values fall back to the
            // default, so " 12 " gives 12 and "1.5" gives the default.
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public long getAttrAsLong(String name, long defaultValue) {
        String value = getAttrAsString(name, null);
        if (value == null) {
            return defaultValue;
        }
        try {
            return Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public double getAttrAsDouble(String name, double defaultValue) {
        String value = getAttrAsString(name, null);
        if (value == null) {
            return defaultValue;
        }
        try {
            return Double.parseDouble(value.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public boolean getAttrAsBoolean(String name, boolean defaultValue) {
        String value = getAttrAsString(name, null);
        // Only "true", in any letter case, gives true. Any other present value, such as "yes",
        // gives false rather than the default.
        return value == null ? defaultValue : Boolean.parseBoolean(value.trim());
    }

    /**
     * The class named by the "class" attribute, loaded through the registered read helper.
     */
    public Class<?> getAttrAsClass() throws ClassNotFoundException {
        String className = getAttrAsString(CLASS_ATTR, null);
        if (className == null) {
            // A missing attribute throws instead of returning null, and the message names the tag.
            throw new ClassNotFoundException("no class attribute on " + getTagName());
        }
        return XMLConf.getReadHelper().getAttrAsClass(this, className);
    }
}
