/*
 * Stand-in for com.fr.xml.wsdl.WsdlUtils of the vendor's WSDL/SOAP helper library (derived from an
 * outside tool, not served). Static helpers over wsdl4j (javax.wsdl) and XMLBeans: reading a WSDL from
 * a URL or from the resource repository, parsing it to a Definition, and reading the SOAP 1.1/1.2
 * extension elements (style, use, action, address, body parts) of bindings and ports.
 */
package com.fr.xml.wsdl;

import com.fr.io.utils.ResourceIOUtils;
import com.fr.third.v2.org.apache.xmlbeans.XmlException;
import com.fr.third.v2.org.apache.xmlbeans.XmlObject;
import com.fr.third.v2.org.apache.xmlbeans.XmlOptions;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.io.Writer;
import java.net.URI;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.wsdl.Binding;
import javax.wsdl.BindingInput;
import javax.wsdl.BindingOperation;
import javax.wsdl.Definition;
import javax.wsdl.Input;
import javax.wsdl.Message;
import javax.wsdl.Part;
import javax.wsdl.Port;
import javax.wsdl.Service;
import javax.wsdl.WSDLException;
import javax.wsdl.extensions.mime.MIMEContent;
import javax.wsdl.extensions.mime.MIMEMultipartRelated;
import javax.wsdl.extensions.mime.MIMEPart;
import javax.wsdl.extensions.soap.SOAPAddress;
import javax.wsdl.extensions.soap.SOAPBinding;
import javax.wsdl.extensions.soap.SOAPBody;
import javax.wsdl.extensions.soap.SOAPOperation;
import javax.wsdl.extensions.soap12.SOAP12Address;
import javax.wsdl.extensions.soap12.SOAP12Binding;
import javax.wsdl.extensions.soap12.SOAP12Body;
import javax.wsdl.extensions.soap12.SOAP12Operation;
import javax.wsdl.factory.WSDLFactory;
import javax.wsdl.xml.WSDLReader;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class WsdlUtils {

    private static final String XSD_NS = "http://www.w3.org/2001/XMLSchema";

    private static final int CONNECT_TIMEOUT = 10000;
    private static final int READ_TIMEOUT = 30000;

    private static final Pattern XML_ENCODING = Pattern.compile( "^<\\?xml[^>]*encoding\\s*=\\s*[\"']([A-Za-z0-9._\\-]+)[\"']" );
    private static final Pattern URL_SCHEME = Pattern.compile( "^[A-Za-z][A-Za-z0-9+.\\-]+:" );

    private WsdlUtils() {
    }

    /**
     * Reads the document at a URL (http, https, file, ...).
     */
    public static String getWsdlContentFromUrl( String url ) throws IOException {
        URLConnection connection = new URL( url ).openConnection();
        connection.setConnectTimeout( CONNECT_TIMEOUT );
        connection.setReadTimeout( READ_TIMEOUT );
        try( InputStream in = connection.getInputStream() ) {
            return decode( readAll( in ) );
        }
    }

    /**
     * Reads the document at a path of the resource repository.
     */
    public static String getWsdlContentFromFile( String path ) throws IOException {
        if( !ResourceIOUtils.exist( path ) ) {
            throw new FileNotFoundException( path );
        }
        return decode( ResourceIOUtils.readBytes( path ) );
    }

    /**
     * Reads a document named by a URL, or else by a path of the resource repository.
     */
    public static String getWsdlContent( String url ) throws IOException {
        if( isUrl( url ) ) {
            return getWsdlContentFromUrl( url );
        }
        return getWsdlContentFromFile( url );
    }

    public static XmlObject createXmlObject( String content, XmlOptions xmlOptions ) throws XmlException {
        return XmlObject.Factory.parse( content, xmlOptions );
    }

    /**
     * Parses WSDL content alone: the content has no location to resolve what it points to against, so
     * neither imported WSDL documents nor the schema documents its schemas import or include are read
     * here (SchemaUtils reads the schemas from the WSDL's location).
     */
    public static Definition getDefinitionFromXml( String wsdl ) throws WSDLException, ParserConfigurationException,
            SAXException, IOException {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setNamespaceAware( true );
        Document document = factory.newDocumentBuilder().parse( new InputSource( new StringReader( wsdl ) ) );
        for( String name : new String[]{ "import", "include", "redefine" } ) {
            NodeList references = document.getElementsByTagNameNS( XSD_NS, name );
            for( int i = 0; i < references.getLength(); i++ ) {
                ( ( Element )references.item( i ) ).removeAttribute( "schemaLocation" );
            }
        }
        WSDLReader reader = WSDLFactory.newInstance().newWSDLReader();
        reader.setFeature( "javax.wsdl.verbose", false );
        reader.setFeature( "javax.wsdl.importDocuments", false );
        return reader.readWSDL( null, document );
    }

    /**
     * @return the bindings of the definition and of the definitions it imports
     */
    public static Set<Binding> getBindings( Definition definition ) {
        Set<Binding> bindings = new LinkedHashSet<Binding>();
        for( Object binding : definition.getAllBindings().values() ) {
            bindings.add( ( Binding )binding );
        }
        return bindings;
    }

    /**
     * @return the ports of every service of the definition and of the definitions it imports
     */
    public static Set<Port> getPorts( Definition definition ) {
        Set<Port> ports = new LinkedHashSet<Port>();
        for( Object service : definition.getAllServices().values() ) {
            for( Object port : ( ( Service )service ).getPorts().values() ) {
                ports.add( ( Port )port );
            }
        }
        return ports;
    }

    /**
     * @return the location of the port's soap:address or soap12:address, or null when it has none
     */
    public static String getSoapEndpoint( Port port ) {
        SOAPAddress address = getExtensibilityElement( port.getExtensibilityElements(), SOAPAddress.class );
        if( address != null ) {
            return address.getLocationURI();
        }
        SOAP12Address address12 = getExtensibilityElement( port.getExtensibilityElements(), SOAP12Address.class );
        return address12 != null ? address12.getLocationURI() : null;
    }

    /**
     * @return the soapAction of the operation's soap:operation, or "" when it sets none
     */
    public static String getSoapAction( BindingOperation operation ) {
        List<?> elements = operation.getExtensibilityElements();
        String action = null;
        SOAPOperation soapOperation = getExtensibilityElement( elements, SOAPOperation.class );
        if( soapOperation != null ) {
            action = soapOperation.getSoapActionURI();
        } else {
            SOAP12Operation soap12Operation = getExtensibilityElement( elements, SOAP12Operation.class );
            if( soap12Operation != null ) {
                action = soap12Operation.getSoapActionURI();
            }
        }
        return action == null ? "" : action;
    }

    /**
     * The style is the operation's own, else that of the soap:binding of the binding holding it, else
     * "document".
     */
    public static boolean isRpc( Definition definition, BindingOperation bindingOperation ) {
        List<?> elements = bindingOperation.getExtensibilityElements();
        String style = null;
        SOAPOperation soapOperation = getExtensibilityElement( elements, SOAPOperation.class );
        if( soapOperation != null ) {
            style = soapOperation.getStyle();
        } else {
            SOAP12Operation soap12Operation = getExtensibilityElement( elements, SOAP12Operation.class );
            if( soap12Operation != null ) {
                style = soap12Operation.getStyle();
            }
        }
        if( style == null ) {
            Binding binding = findBinding( definition, bindingOperation );
            if( binding != null ) {
                style = getBindingStyle( binding );
            }
        }
        return "rpc".equalsIgnoreCase( style );
    }

    public static BindingOperation findBindingOperation( Binding binding, String bindingOperationName,
            String inputName, String outputName ) {
        if( binding == null ) {
            return null;
        }
        return binding.getBindingOperation( bindingOperationName, inputName, outputName );
    }

    /**
     * @return true when the operation's input soap:body has use="encoded"
     */
    public static boolean isInputSoapEncoded( BindingOperation bindingOperation ) {
        BindingInput input = bindingOperation.getBindingInput();
        if( input == null ) {
            return false;
        }
        SOAPBody body = getExtensibilityElement( input.getExtensibilityElements(), SOAPBody.class );
        if( body != null ) {
            return "encoded".equalsIgnoreCase( body.getUse() );
        }
        SOAP12Body body12 = getExtensibilityElement( input.getExtensibilityElements(), SOAP12Body.class );
        return body12 != null && "encoded".equalsIgnoreCase( body12.getUse() );
    }

    /**
     * @return the parts of the input message that go into the SOAP body: those its soap:body names, in
     *         that order, or all parts in message order when it names none
     */
    public static Part[] getInputParts( BindingOperation bindingOperation ) {
        Input input = bindingOperation.getOperation().getInput();
        Message message = input == null ? null : input.getMessage();
        if( message == null ) {
            return new Part[0];
        }
        List<?> bodyParts = null;
        BindingInput bindingInput = bindingOperation.getBindingInput();
        if( bindingInput != null ) {
            bodyParts = getBodyParts( bindingInput.getExtensibilityElements() );
            if( bodyParts == null ) {
                MIMEMultipartRelated multipart = getExtensibilityElement( bindingInput.getExtensibilityElements(),
                        MIMEMultipartRelated.class );
                if( multipart != null ) {
                    for( Object mimePart : multipart.getMIMEParts() ) {
                        bodyParts = getBodyParts( ( ( MIMEPart )mimePart ).getExtensibilityElements() );
                        if( bodyParts != null ) {
                            break;
                        }
                    }
                }
            }
        }
        List<Part> result = new ArrayList<Part>();
        if( bodyParts == null ) {
            for( Object part : message.getOrderedParts( null ) ) {
                result.add( ( Part )part );
            }
        } else {
            for( Object name : bodyParts ) {
                Part part = message.getPart( String.valueOf( name ) );
                if( part != null ) {
                    result.add( part );
                }
            }
        }
        return result.toArray( new Part[0] );
    }

    /**
     * @return true when the part is bound to a MIME attachment (mime:content) of the operation's input
     */
    public static boolean isAttachmentInputPart( Part part, BindingOperation bindingOperation ) {
        BindingInput bindingInput = bindingOperation.getBindingInput();
        if( bindingInput == null ) {
            return false;
        }
        MIMEMultipartRelated multipart = getExtensibilityElement( bindingInput.getExtensibilityElements(),
                MIMEMultipartRelated.class );
        if( multipart == null ) {
            return false;
        }
        for( Object mimePart : multipart.getMIMEParts() ) {
            for( Object element : ( ( MIMEPart )mimePart ).getExtensibilityElements() ) {
                if( element instanceof MIMEContent && part.getName().equals( ( ( MIMEContent )element ).getPart() ) ) {
                    return true;
                }
            }
        }
        return false;
    }

    public static void serializePretty( XmlObject object, Writer writer ) throws IOException {
        object.save( writer, new XmlOptions().setSavePrettyPrint().setSavePrettyPrintIndent( 3 ) );
    }

    /**
     * @return the first element of the list that is of the given type, or null
     */
    public static <T> T getExtensibilityElement( List<?> elements, Class<T> type ) {
        if( elements != null ) {
            for( Object element : elements ) {
                if( type.isInstance( element ) ) {
                    return type.cast( element );
                }
            }
        }
        return null;
    }

    /**
     * Resolves a location against the document it was found in: a URL, or a path of the resource
     * repository.
     */
    static String resolve( String base, String location ) {
        if( base == null || isUrl( location ) ) {
            return location;
        }
        if( isUrl( base ) ) {
            return URI.create( base ).resolve( location ).toString();
        }
        int slash = base.lastIndexOf( '/' );
        String path = slash < 0 ? location : base.substring( 0, slash + 1 ) + location;
        return URI.create( path.replace( " ", "%20" ) ).normalize().getPath();
    }

    private static boolean isUrl( String location ) {
        return location != null && URL_SCHEME.matcher( location ).find();
    }

    private static Binding findBinding( Definition definition, BindingOperation bindingOperation ) {
        Collection<?> bindings = definition.getAllBindings().values();
        for( Object binding : bindings ) {
            if( ( ( Binding )binding ).getBindingOperations().contains( bindingOperation ) ) {
                return ( Binding )binding;
            }
        }
        return null;
    }

    private static String getBindingStyle( Binding binding ) {
        SOAPBinding soapBinding = getExtensibilityElement( binding.getExtensibilityElements(), SOAPBinding.class );
        if( soapBinding != null ) {
            return soapBinding.getStyle();
        }
        SOAP12Binding soap12Binding = getExtensibilityElement( binding.getExtensibilityElements(), SOAP12Binding.class );
        return soap12Binding != null ? soap12Binding.getStyle() : null;
    }

    private static List<?> getBodyParts( List<?> elements ) {
        SOAPBody body = getExtensibilityElement( elements, SOAPBody.class );
        if( body != null ) {
            return body.getParts();
        }
        SOAP12Body body12 = getExtensibilityElement( elements, SOAP12Body.class );
        return body12 != null ? body12.getParts() : null;
    }

    private static byte[] readAll( InputStream in ) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while( ( n = in.read( buffer ) ) != -1 ) {
            out.write( buffer, 0, n );
        }
        return out.toByteArray();
    }

    /**
     * Decodes by the byte order mark or the XML declaration's encoding, else as UTF-8.
     */
    private static String decode( byte[] bytes ) {
        if( bytes.length >= 3 && ( bytes[0] & 0xFF ) == 0xEF && ( bytes[1] & 0xFF ) == 0xBB && ( bytes[2] & 0xFF ) == 0xBF ) {
            return new String( bytes, 3, bytes.length - 3, StandardCharsets.UTF_8 );
        }
        if( bytes.length >= 2 && ( bytes[0] & 0xFF ) == 0xFE && ( bytes[1] & 0xFF ) == 0xFF ) {
            return new String( bytes, 2, bytes.length - 2, StandardCharsets.UTF_16BE );
        }
        if( bytes.length >= 2 && ( bytes[0] & 0xFF ) == 0xFF && ( bytes[1] & 0xFF ) == 0xFE ) {
            return new String( bytes, 2, bytes.length - 2, StandardCharsets.UTF_16LE );
        }
        String head = new String( bytes, 0, Math.min( bytes.length, 200 ), StandardCharsets.ISO_8859_1 );
        Matcher matcher = XML_ENCODING.matcher( head );
        Charset charset = StandardCharsets.UTF_8;
        if( matcher.find() && Charset.isSupported( matcher.group( 1 ) ) ) {
            charset = Charset.forName( matcher.group( 1 ) );
        }
        return new String( bytes, charset );
    }
}
