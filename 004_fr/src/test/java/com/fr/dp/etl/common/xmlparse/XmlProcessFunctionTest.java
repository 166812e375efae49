/*
 * Runs XmlProcessFunction.call on one XML string, using a DefaultXmlParseInfo that maps prefix x
 * to urn:orders and maps two column names to XPaths in LinkedHashMap order. The result is a list
 * of columns, one for each XPath in map order, and each column lists that path's matches in
 * document order. The boolean constructor argument decides what a document without any match
 * returns.
 */
package com.fr.dp.etl.common.xmlparse;

import com.fr.xml.data.DefaultXmlParseInfo;
import org.junit.jupiter.api.Test;

import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static org.junit.jupiter.api.Assertions.assertEquals;

/**
 * The XML-parse step: one XML cell becomes one column per XPath (namespaces by prefix), returned
 * column by column; an XML without matches keeps a row of nulls only when unselected fields pass.
 */
class XmlProcessFunctionTest {

    /**
     * The document writes prefix o while the XPaths use x, so matches must go by namespace URI.
     * The third order has an id but no amount.
     */
    private static final String XML = "<o:orders xmlns:o=\"urn:orders\">"
            + "<o:order id=\"1\"><o:amount>10.5</o:amount></o:order>"
            + "<o:order id=\"2\"><o:amount>7</o:amount></o:order>"
            + "<o:order id=\"3\"/>"
            + "</o:orders>";

    private static DefaultXmlParseInfo info() {
        Map<String, String> paths = new LinkedHashMap<>();
        paths.put("id", "/x:orders/x:order/@id");
        paths.put("amount", "/x:orders/x:order/x:amount");
        return new DefaultXmlParseInfo(Collections.singletonMap("x", "urn:orders"), paths);
    }

    @Test
    @SuppressWarnings("unchecked")
    void columnsFollowTheXPathsAndShortColumnsAreFilledWithNull() throws Exception {
        List<List<String>> columns = (List<List<String>>) new XmlProcessFunction(info(), false).call(XML);
        // id matches three times but amount only twice, so the amount column is padded with null
        // to length three.
        assertEquals(Arrays.asList(Arrays.asList("1", "2", "3"), Arrays.asList("10.5", "7", null)), columns);
    }

    @Test
    @SuppressWarnings("unchecked")
    void noMatchGivesNullsOnlyWhenUnselectedFieldsPass() throws Exception {
        // The same element names under another namespace URI, so neither XPath matches.
        String other = "<o:orders xmlns:o=\"urn:other\"><o:order id=\"1\"/></o:orders>";
        // With false, no match yields no row at all.
        assertEquals(Collections.emptyList(), new XmlProcessFunction(info(), false).call(other));
        List<List<String>> kept = (List<List<String>>) new XmlProcessFunction(info(), true).call(other);
        // With true, the result is one row of nulls: each of the two columns holds a single null.
        assertEquals(Arrays.asList(Collections.singletonList(null), Collections.singletonList(null)), kept);
    }
}
