/*
 * Parses and caches the XML object for each requested URL, so repeated loads of the same URL reuse
 * the parsed result. It also carries the base URI that schema loading starts from.
 */
package com.fr.xml.wsdl;

import com.fr.third.v2.org.apache.xmlbeans.XmlObject;
import com.fr.third.v2.org.apache.xmlbeans.XmlOptions;

import java.util.HashMap;
import java.util.Map;

/**
 * A Loader for schemas.
 *
 */
public class SchemaLoader {

    private final String baseUrl;
    public SchemaLoader(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    /**
     * Keyed by the exact URL string. An entry is reused only when its stored object is non-null;
     * otherwise the content is fetched and parsed again.
     */
    private Map<String, XmlObject> definitions = new HashMap<String, XmlObject>();

    public XmlObject loadXmlObject( String url, XmlOptions xmlOptions ) throws Exception {

        if(definitions.get(url)==null){
            String content = WsdlUtils.getWsdlContent( url );
            XmlObject obj = WsdlUtils.createXmlObject( content, xmlOptions );
            definitions.put(url, obj);
            return obj;
        } else {
            return definitions.get(url);
        }
    }

    public String getBaseURI() {
        return baseUrl;
    }
}
