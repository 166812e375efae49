/*
 * Stand-in for com.fr.xml.wsdl.SchemaUtils of the vendor's WSDL/SOAP helper library (derived from an
 * outside tool, not served): compiles, with XMLBeans, the XML schemas a WSDL uses into one type system.
 * The schemas are those inside its wsdl:types, in the WSDL documents it imports (wsdl:import) and in
 * the schema documents these import or include (xs:import, xs:include), all read through the given
 * SchemaLoader. Each schema is compiled with the namespace prefixes in scope where it stood, and the
 * documents it points to are handed to the compiler directly, so the compiler fetches nothing itself.
 */
package com.fr.xml.wsdl;

import com.fr.third.v2.org.apache.xmlbeans.SchemaTypeSystem;
import com.fr.third.v2.org.apache.xmlbeans.XmlBeans;
import com.fr.third.v2.org.apache.xmlbeans.XmlCursor;
import com.fr.third.v2.org.apache.xmlbeans.XmlObject;
import com.fr.third.v2.org.apache.xmlbeans.XmlOptions;
import com.fr.third.v2.org.apache.xmlbeans.impl.xb.xsdschema.SchemaDocument;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.xml.namespace.QName;

public class SchemaUtils {

    private static final String XSD_NS = "http://www.w3.org/2001/XMLSchema";
    private static final String WSDL_NS = "http://schemas.xmlsoap.org/wsdl/";

    private static final QName SCHEMA = new QName( XSD_NS, "schema" );
    private static final QName WSDL_IMPORT = new QName( WSDL_NS, "import" );
    private static final QName TARGET_NAMESPACE = new QName( "targetNamespace" );
    private static final QName SCHEMA_LOCATION = new QName( "schemaLocation" );
    private static final QName LOCATION = new QName( "location" );

    private SchemaUtils() {
    }

    /**
     * @param wsdlUrl the WSDL's location, as the loader reads it
     */
    public static SchemaTypeSystem loadSchemaTypes( String wsdlUrl, SchemaLoader loader ) throws Exception {
        List<XmlObject> schemas = new ArrayList<XmlObject>();
        Set<String> seen = new HashSet<String>();
        seen.add( wsdlUrl );
        loadDocument( wsdlUrl, null, loader, seen, schemas );

        XmlOptions options = new XmlOptions();
        options.setCompileNoUpaRule();
        options.setCompileNoPvrRule();
        return XmlBeans.compileXsd( schemas.toArray( new XmlObject[0] ), XmlBeans.getBuiltinTypeSystem(), options );
    }

    /**
     * Reads a WSDL or schema document; chameleonNamespace is the namespace an included schema without
     * one of its own takes.
     */
    private static void loadDocument( String url, String chameleonNamespace, SchemaLoader loader, Set<String> seen,
            List<XmlObject> schemas ) throws Exception {
        XmlObject document = loader.loadXmlObject( url, new XmlOptions().setLoadLineNumbers() );
        XmlCursor cursor = document.newCursor();
        try {
            if( cursor.toFirstChild() && SCHEMA.equals( cursor.getName() ) ) {
                addSchema( cursor, url, chameleonNamespace, loader, seen, schemas );
                return;
            }
            cursor.toStartDoc();
            while( !cursor.toNextToken().isNone() ) {
                if( !cursor.isStart() ) {
                    continue;
                }
                if( SCHEMA.equals( cursor.getName() ) ) {
                    addSchema( cursor, url, null, loader, seen, schemas );
                    cursor.toEndToken();
                } else if( WSDL_IMPORT.equals( cursor.getName() ) ) {
                    String location = cursor.getAttributeText( LOCATION );
                    if( location != null ) {
                        String importUrl = WsdlUtils.resolve( url, location );
                        if( seen.add( importUrl ) ) {
                            loadDocument( importUrl, null, loader, seen, schemas );
                        }
                    }
                }
            }
        } finally {
            cursor.dispose();
        }
    }

    /**
     * Copies the xs:schema element at the cursor into a schema document of its own, then reads the
     * documents it imports and includes.
     */
    private static void addSchema( XmlCursor at, String url, String chameleonNamespace, SchemaLoader loader,
            Set<String> seen, List<XmlObject> schemas ) throws Exception {
        Map<String, String> inScope = new HashMap<String, String>();
        at.getAllNamespaces( inScope );
        SchemaDocument schema = SchemaDocument.Factory.parse( at.xmlText( new XmlOptions().setSaveOuter() ),
                new XmlOptions().setLoadLineNumbers().setDocumentSourceName( url ) );

        XmlCursor cursor = schema.newCursor();
        List<String[]> references = new ArrayList<String[]>();
        try {
            cursor.toFirstChild();
            Map<String, String> declared = new HashMap<String, String>();
            cursor.getAllNamespaces( declared );
            String targetNamespace = cursor.getAttributeText( TARGET_NAMESPACE );
            if( targetNamespace == null && chameleonNamespace != null ) {
                cursor.setAttributeText( TARGET_NAMESPACE, chameleonNamespace );
                targetNamespace = chameleonNamespace;
            }

            List<XmlCursor> removed = new ArrayList<XmlCursor>();
            if( cursor.toFirstChild() ) {
                do {
                    QName name = cursor.getName();
                    if( !XSD_NS.equals( name.getNamespaceURI() ) ) {
                        continue;
                    }
                    String location = cursor.getAttributeText( SCHEMA_LOCATION );
                    if( "import".equals( name.getLocalPart() ) ) {
                        // the namespace alone names the imported schema, which is compiled beside this one
                        if( location != null ) {
                            cursor.removeAttribute( SCHEMA_LOCATION );
                            references.add( new String[]{ WsdlUtils.resolve( url, location ), null } );
                        }
                    } else if( "include".equals( name.getLocalPart() ) || "redefine".equals( name.getLocalPart() ) ) {
                        if( location != null ) {
                            references.add( new String[]{ WsdlUtils.resolve( url, location ), targetNamespace } );
                        }
                        removed.add( cursor.newCursor() );
                    }
                } while( cursor.toNextSibling() );
            }
            for( XmlCursor include : removed ) {
                include.removeXml();
                include.dispose();
            }

            // prefixes used in attribute values (type="tns:T") may be declared on the WSDL's elements
            cursor.toStartDoc();
            cursor.toFirstChild();
            cursor.toNextToken();
            for( Map.Entry<String, String> entry : inScope.entrySet() ) {
                if( !declared.containsKey( entry.getKey() ) ) {
                    cursor.insertNamespace( entry.getKey(), entry.getValue() );
                }
            }
        } finally {
            cursor.dispose();
        }
        schemas.add( schema );

        for( String[] reference : references ) {
            if( seen.add( reference[0] ) ) {
                loadDocument( reference[0], reference[1], loader, seen, schemas );
            }
        }
    }
}
