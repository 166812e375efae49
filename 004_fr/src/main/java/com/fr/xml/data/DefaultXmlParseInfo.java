/*
 * Implements XmlParseInfo over two maps: one from prefix to namespace URI, and one from field name
 * to XPath.
 */
package com.fr.xml.data;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * XML 解析规则
 */
public class DefaultXmlParseInfo implements XmlParseInfo {

    private final Map<String, String> namespaces;

    private final Map<String, String> xPathInfos;

    public DefaultXmlParseInfo(Map<String, String> namespaces, Map<String, String> xPathInfos) {
        // A null namespace map becomes an empty, unmodifiable map, so getNamespaces never returns
        // null.
        this.namespaces = namespaces == null ? Collections.<String, String>emptyMap() : namespaces;
        // A null XPath map becomes an empty LinkedHashMap, which keeps insertion order for later
        // puts.
        this.xPathInfos = xPathInfos == null ? new LinkedHashMap<String, String>() : xPathInfos;
    }

    @Override
    public Map<String, String> getNamespaces() {
        return namespaces;
    }

    @Override
    public Map<String, String> getxPathInfos() {
        return xPathInfos;
    }

    @Override
    public List<String> getxPaths() {
        // Builds a new list on each call, in the map's iteration order, and XmlParser.parseTable
        // uses that order for its columns.
        return new ArrayList<>(xPathInfos.values());
    }
}
