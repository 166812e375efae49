/*
 * Parses inline XML strings into an XmlNode tree and checks node paths, values and child counts.
 * It then checks that a doctype and an unclosed element both raise IllegalArgumentException.
 */
package com.fr.xml.utils;

import com.fr.xml.data.DefaultXmlInfo;
import com.fr.xml.data.DefaultXmlParseInfo;
import com.fr.xml.data.XmlNode;
import org.junit.jupiter.api.Test;

import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * The XML structure tree shown for picking XPaths: attributes as "@" children, one node per child
 * name, paths written with the configured prefixes; doctype declarations are refused.
 */
class XmlParserTest {

    @Test
    void treeUsesConfiguredPrefixesAndKeepsTheFirstOfRepeatedChildren() {
        // The document binds prefix r and the parse info binds p to the same namespace, so paths
        // come out with p; the two item elements have different children.
        String xml = "<r:root xmlns:r=\"urn:r\" version=\"2\"><r:item><r:name>a</r:name></r:item>"
                + "<r:item><r:name>b</r:name><r:extra/></r:item></r:root>";
        XmlNode root = XmlParser.parseTree(new DefaultXmlInfo(xml,
                new DefaultXmlParseInfo(Collections.singletonMap("p", "urn:r"), Collections.emptyMap())));
        assertEquals("/p:root", root.getPath());
        List<String> children = root.getChildren().stream().map(XmlNode::getPath).collect(Collectors.toList());
        // The attribute comes before the element child, and the two item elements yield a single
        // node.
        assertEquals(java.util.Arrays.asList("/p:root/@version", "/p:root/p:item"), children);
        assertTrue(root.getChildren().get(0).isAttribute());
        XmlNode name = root.getChildren().get(1).getChildren().get(0);
        assertEquals("/p:root/p:item/p:name", name.getPath());
        assertEquals("a", name.getValue());
        // One child, with value a, means the first item is kept and the second one's b and extra
        // are dropped.
        assertEquals(1, root.getChildren().get(1).getChildren().size());
    }

    @Test
    void doctypeAndMalformedXmlAreRefused() {
        String doctype = "<?xml version=\"1.0\"?><!DOCTYPE r [<!ENTITY e SYSTEM \"file:///etc/passwd\">]><r>&e;</r>";
        // The DTD declares an external entity that the body then uses; the parse must fail rather
        // than resolve it.
        assertThrows(IllegalArgumentException.class, () -> XmlParser.parseTree(new DefaultXmlInfo(doctype, null)));
        assertThrows(IllegalArgumentException.class, () -> XmlParser.parseTree(new DefaultXmlInfo("<r><a></r>", null)));
    }
}
