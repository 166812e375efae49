/*
 * Parses an XML string into a namespace-aware DOM with DOCTYPE and external entities disabled. It
 * then either evaluates each configured XPath to build a table, or walks the elements into XmlNode
 * objects. parseTable binds the configured prefixes through PrefixContext, turns each XPath's node
 * set into a column, and transposes the columns into rows padded with null. parseTree reverses the
 * prefix map so that names and paths use the configured prefixes, and falls back to the document's
 * own prefixes.
 */
package com.fr.xml.utils;

import com.fr.xml.data.DefaultXmlInfo;
import com.fr.xml.data.XmlNode;
import com.fr.xml.data.XmlParseInfo;
import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

import javax.xml.XMLConstants;
import javax.xml.namespace.NamespaceContext;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathFactory;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 按 XPath 把 XML 取成表格, 或把 XML 的结构取成树
 */
public class XmlParser {

    private XmlParser() {
    }

    /**
     * 每个 XPath 一列, 第 i 行是各 XPath 的第 i 个结果, 不够的为 null
     *
     * @param info XML 和解析规则
     * @return 行的列表(可修改), 没有任何结果时为空
     * @throws Exception XML 或 XPath 错误
     */
    public static List<List<String>> parseTable(DefaultXmlInfo info) throws Exception {
        XmlParseInfo parseInfo = info.getParseInfo();
        // Parse errors propagate here as checked exceptions, unlike in parseTree, which wraps
        // them.
        Document document = parse(info.getContent());
        XPath xPath = XPathFactory.newInstance().newXPath();
        // Without this context, prefixed steps in the XPaths could not be resolved; a prefix that
        // is not configured is answered with the empty namespace URI.
        xPath.setNamespaceContext(new PrefixContext(parseInfo.getNamespaces()));
        List<String> xPaths = parseInfo.getxPaths();
        List<List<String>> columns = new ArrayList<>();
        int rowCount = 0;
        for (String path : xPaths) {
            // Each XPath must select nodes; an expression that yields a string or a number fails
            // with an XPathExpressionException under NODESET.
            NodeList nodes = (NodeList) xPath.evaluate(path, document, XPathConstants.NODESET);
            List<String> column = new ArrayList<>();
            for (int i = 0; i < nodes.getLength(); i++) {
                column.add(valueOf(nodes.item(i)));
            }
            // rowCount tracks the longest column; for example, columns of 3, 1 and 0 nodes give 3
            // rows.
            rowCount = Math.max(rowCount, column.size());
            columns.add(column);
        }
        List<List<String>> table = new ArrayList<>();
        // Row i takes the i-th value of each column, or null where that column is shorter. Columns
        // [a,b,c] and [x] give the rows [a,x], [b,null] and [c,null]. When no XPath matches
        // anything, the table is empty.
        for (int row = 0; row < rowCount; row++) {
            List<String> cells = new ArrayList<>();
            for (List<String> column : columns) {
                cells.add(row < column.size() ? column.get(row) : null);
            }
            table.add(cells);
        }
        return table;
    }

    /**
     * @param info XML 和解析规则(用其中的命名空间前缀写出路径)
     * @return 根元素的结构树, 重复的同名子元素只保留第一个的结构
     * @throws IllegalArgumentException XML 错误
     */
    public static XmlNode parseTree(DefaultXmlInfo info) {
        Document document;
        try {
            document = parse(info.getContent());
        } catch (Exception e) {
            // Turns any parse failure into an unchecked exception and keeps the original as the
            // cause.
            throw new IllegalArgumentException(e.getMessage(), e);
        }
        Map<String, String> prefixes = new HashMap<>();
        // With no parse info, the map stays empty and names fall back to the document's own
        // prefixes.
        if (info.getParseInfo() != null) {
            for (Map.Entry<String, String> entry : info.getParseInfo().getNamespaces().entrySet()) {
                // The map is reversed to URI to prefix; if two prefixes share a URI, the one later
                // in iteration order wins.
                prefixes.put(entry.getValue(), entry.getKey());
            }
        }
        Element root = document.getDocumentElement();
        // The root path is absolute, for example /ns:root when the root's URI is configured under
        // ns.
        return toNode(root, "/" + qualifiedName(root, prefixes), prefixes);
    }

    private static XmlNode toNode(Element element, String path, Map<String, String> prefixes) {
        XmlNode node = new XmlNode(qualifiedName(element, prefixes), path, false);
        NamedNodeMap attributes = element.getAttributes();
        for (int i = 0; i < attributes.getLength(); i++) {
            Attr attr = (Attr) attributes.item(i);
            // In a namespace-aware parse, namespace declarations (xmlns and xmlns:p) are DOM
            // attributes, so they are skipped here.
            if (XMLConstants.XMLNS_ATTRIBUTE_NS_URI.equals(attr.getNamespaceURI())) {
                continue;
            }
            String name = qualifiedName(attr, prefixes);
            XmlNode attrNode = new XmlNode(name, path + "/@" + name, true);
            attrNode.setValue(attr.getValue());
            node.getChildren().add(attrNode);
        }
        // Keeps document order of first appearance, and putIfAbsent keeps only the first element
        // of each name. For <a><b x='1'/><b y='2'/></a>, only the first b and its attribute x
        // appear.
        Map<String, Element> children = new LinkedHashMap<>();
        NodeList childNodes = element.getChildNodes();
        for (int i = 0; i < childNodes.getLength(); i++) {
            Node child = childNodes.item(i);
            // Text, comment and other non-element children are ignored.
            if (child instanceof Element) {
                children.putIfAbsent(qualifiedName(child, prefixes), (Element) child);
            }
        }
        for (Map.Entry<String, Element> entry : children.entrySet()) {
            node.getChildren().add(toNode(entry.getValue(), path + "/" + entry.getKey(), prefixes));
        }
        // Only elements without child elements get a value, and an element that has only
        // attributes still counts as one. An element with children keeps a null value even if it
        // also holds text.
        if (children.isEmpty()) {
            node.setValue(element.getTextContent());
        }
        return node;
    }

    /**
     * The local name is used alone when the node has no namespace. Otherwise the configured prefix
     * for its URI comes first, then the document's prefix, then the bare local name. An element
     * written a:item in URI u, with the config {b: u}, becomes b:item.
     */
    private static String qualifiedName(Node node, Map<String, String> prefixes) {
        // getLocalName is null for nodes created without namespace awareness, so the node name is
        // used instead.
        String local = node.getLocalName() == null ? node.getNodeName() : node.getLocalName();
        String uri = node.getNamespaceURI();
        if (uri == null || uri.isEmpty()) {
            return local;
        }
        String prefix = prefixes.get(uri);
        if (prefix == null) {
            prefix = node.getPrefix();
        }
        return prefix == null || prefix.isEmpty() ? local : prefix + ":" + local;
    }

    private static String valueOf(Node node) {
        // An attribute gives its value; any other node gives the concatenated text of all its
        // descendants.
        return node.getNodeType() == Node.ATTRIBUTE_NODE ? node.getNodeValue() : node.getTextContent();
    }

    private static Document parse(String content) throws Exception {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setNamespaceAware(true);
        // A document that declares any DOCTYPE fails to parse, which also rules out entity
        // definitions. The lines below also switch off external entities, XInclude and entity
        // expansion.
        factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
        factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        factory.setXIncludeAware(false);
        factory.setExpandEntityReferences(false);
        DocumentBuilder builder = factory.newDocumentBuilder();
        return builder.parse(new InputSource(new StringReader(content)));
    }

    /**
     * Resolves XPath prefixes from the configured map from prefix to URI; the reverse lookups scan
     * the values in order.
     */
    private static final class PrefixContext implements NamespaceContext {

        private final Map<String, String> namespaces;

        private PrefixContext(Map<String, String> namespaces) {
            this.namespaces = namespaces == null ? Collections.<String, String>emptyMap() : namespaces;
        }

        @Override
        public String getNamespaceURI(String prefix) {
            String uri = namespaces.get(prefix);
            // An unbound prefix gets the empty namespace URI rather than null, as the
            // NamespaceContext contract asks.
            return uri == null ? XMLConstants.NULL_NS_URI : uri;
        }

        @Override
        public String getPrefix(String namespaceURI) {
            for (Map.Entry<String, String> entry : namespaces.entrySet()) {
                if (entry.getValue().equals(namespaceURI)) {
                    // Returns the first prefix bound to the URI, in map iteration order.
                    return entry.getKey();
                }
            }
            return null;
        }

        @Override
        public Iterator<String> getPrefixes(String namespaceURI) {
            List<String> result = new ArrayList<>();
            for (Map.Entry<String, String> entry : namespaces.entrySet()) {
                if (entry.getValue().equals(namespaceURI)) {
                    result.add(entry.getKey());
                }
            }
            // The iterator runs over a fresh list, so removing through it leaves the map
            // unchanged.
            return result.iterator();
        }
    }
}
