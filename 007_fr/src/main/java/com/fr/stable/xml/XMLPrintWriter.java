/*
 * Writes an indented XML document to a character stream through chained calls. Each element is
 * opened, given attributes, filled with child elements or text, and closed. A stack of open tag
 * names gives the indent depth and the name each end() writes. Three flags record whether the
 * innermost start tag still awaits its '>' and whether that element has had children or text.
 * Attributes are legal only while the start tag is open, so they must come before any child or
 * text.
 */
package com.fr.stable.xml;

import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.Deque;

/**
 * Writes XML element by element: startTAG, attr..., children or textNode, end.
 */
public class XMLPrintWriter {

    private static final String INDENT = "  ";

    private final PrintWriter out;

    /**
     * Names of the open elements, innermost on top; its size is the nesting depth used for
     * indenting.
     */
    private final Deque<String> tags = new ArrayDeque<String>();

    /**
     * The start tag of the innermost element is still open for attributes.
     */
    private boolean tagOpen = false;

    /**
     * The innermost element has child elements (its end tag goes on a new line).
     */
    private boolean hasChildren = false;

    private boolean hasText = false;

    /**
     * An existing PrintWriter is used as it is; any other Writer is wrapped. PrintWriter does not
     * throw on write errors.
     */
    private XMLPrintWriter(Writer writer) {
        this.out = writer instanceof PrintWriter ? (PrintWriter) writer : new PrintWriter(writer);
    }

    /**
     * A writer of UTF-8 XML, starting with the XML declaration.
     */
    public static XMLPrintWriter create(OutputStream out) {
        // The declaration is written without a line break; the first startTAG begins a new line.
        return create(new OutputStreamWriter(out, StandardCharsets.UTF_8), "UTF-8");
    }

    public static XMLPrintWriter create(Writer writer) {
        return create(writer, "UTF-8");
    }

    private static XMLPrintWriter create(Writer writer, String encoding) {
        XMLPrintWriter xmlWriter = new XMLPrintWriter(writer);
        xmlWriter.out.print("<?xml version=\"1.0\" encoding=\"" + encoding + "\"?>");
        return xmlWriter;
    }

    public XMLPrintWriter startTAG(String tag) {
        closeStartTag();
        // Marks the parent as having a child before the flags are reset for the new element. end()
        // sets the flag back afterwards, so this single flag always describes the innermost
        // element.
        if (!tags.isEmpty()) {
            hasChildren = true;
        }
        out.println();
        indent(tags.size());
        out.print('<');
        out.print(tag);
        // Any element started while no element is open gets the version attribute, which normally
        // means only the root.
        if (tags.isEmpty()) {
            String version = XMLConf.getXMLVersion();
            if (version != null) {
                out.print(" xmlVersion=\"" + XMLUtils.xmlAttrEncode(version) + "\"");
            }
        }
        tags.push(tag);
        tagOpen = true;
        hasChildren = false;
        hasText = false;
        return this;
    }

    /**
     * Adds an attribute to the open start tag; a null value writes nothing.
     */
    public XMLPrintWriter attr(String name, String value) {
        // The null check comes first, so a null value is accepted even after the start tag has
        // been closed.
        if (value == null) {
            return this;
        }
        if (!tagOpen) {
            throw new IllegalStateException("attribute " + name + " outside a start tag");
        }
        out.print(' ');
        out.print(name);
        out.print("=\"");
        out.print(XMLUtils.xmlAttrEncode(value));
        out.print('"');
        return this;
    }

    public XMLPrintWriter attr(String name, int value) {
        return attr(name, String.valueOf(value));
    }

    public XMLPrintWriter attr(String name, long value) {
        return attr(name, String.valueOf(value));
    }

    public XMLPrintWriter attr(String name, double value) {
        return attr(name, String.valueOf(value));
    }

    public XMLPrintWriter attr(String name, float value) {
        return attr(name, String.valueOf(value));
    }

    public XMLPrintWriter attr(String name, boolean value) {
        return attr(name, String.valueOf(value));
    }

    public XMLPrintWriter attr(String name, Object value) {
        return attr(name, value == null ? null : value.toString());
    }

    /**
     * Writes the class as the "class" attribute, through the registered write helper.
     */
    public XMLPrintWriter classAttr(Class<?> c) {
        return classAttr(c, "class");
    }

    public XMLPrintWriter classAttr(Class<?> c, String attrName) {
        if (c != null) {
            XMLConf.getWriteHelper().classAttr(this, c, attrName);
        }
        return this;
    }

    /**
     * Writes text inside the current element.
     */
    public XMLPrintWriter textNode(String text) {
        if (text == null) {
            return this;
        }
        closeStartTag();
        out.print(XMLUtils.xmlTextEncode(text));
        hasText = true;
        return this;
    }

    /**
     * Closes the innermost element.
     */
    public XMLPrintWriter end() {
        if (tags.isEmpty()) {
            throw new IllegalStateException("no element to end");
        }
        String tag = tags.pop();
        // An element with no text and no children closes as "<C/>". Trace: startTAG("R"),
        // startTAG("C"), end(), end() writes "<R>", then "  <C/>" on its own line, then "</R>" on
        // a new line. startTAG("A"), textNode("x"), end() writes "<A>x</A>" on one line.
        if (tagOpen) {
            out.print("/>");
            tagOpen = false;
        } else {
            if (hasChildren && !hasText) {
                out.println();
                indent(tags.size());
            }
            out.print("</");
            out.print(tag);
            out.print('>');
        }
        // Now the parent is innermost and has just had a child, so its end tag goes on its own
        // line; its earlier text flag is cleared.
        hasChildren = true;
        hasText = false;
        return this;
    }

    public void flush() {
        out.flush();
    }

    /**
     * Ends every open element first, then closes the underlying writer, so nothing more can be
     * written.
     */
    public void close() {
        while (!tags.isEmpty()) {
            end();
        }
        out.println();
        out.close();
    }

    /**
     * Finishes an open start tag with '>' before content is written into the element.
     */
    private void closeStartTag() {
        if (tagOpen) {
            out.print('>');
            tagOpen = false;
        }
    }

    private void indent(int level) {
        for (int i = 0; i < level; i++) {
            out.print(INDENT);
        }
    }
}
