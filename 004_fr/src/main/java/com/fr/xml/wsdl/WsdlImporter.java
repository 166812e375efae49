/*
 * Builds interfaces from a parsed WSDL and lists or prepares its operations. Each binding is
 * passed to the registered importers, and the first one whose canImport accepts it turns it into
 * an interface. getOperations only collects operation names. getOperation also loads the schemas
 * from the given WSDL location and writes a sample SOAP request body for each eligible operation.
 * It then picks one operation with the requested name.
 */
package com.fr.xml.wsdl;

import com.fr.dp.log.DPLogger;
import com.fr.third.v2.org.apache.xmlbeans.SchemaGlobalElement;
import com.fr.third.v2.org.apache.xmlbeans.SchemaType;
import com.fr.third.v2.org.apache.xmlbeans.SchemaTypeLoader;
import com.fr.third.v2.org.apache.xmlbeans.SchemaTypeSystem;
import com.fr.third.v2.org.apache.xmlbeans.XmlBeans;
import com.fr.third.v2.org.apache.xmlbeans.XmlCursor;
import com.fr.third.v2.org.apache.xmlbeans.XmlObject;

import java.io.IOException;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.wsdl.Binding;
import javax.wsdl.BindingOperation;
import javax.wsdl.Definition;
import javax.wsdl.OperationType;
import javax.wsdl.Part;
import javax.wsdl.Port;
import javax.xml.namespace.QName;

/**
 * Imports interfaces and operations from a WSDL.
 *
 */
public class WsdlImporter {
	/**
	 * Order matters, because getWsdlInterface uses the first importer that accepts a binding, and
	 * SOAP 1.1 is tried before 1.2.
	 */
	private static final List<BindingImporter> bindingImporters = new ArrayList<BindingImporter>();

	/*
	 * Register the default importers
	 */
	static {
		bindingImporters.add( new Soap11BindingImporter() );
		bindingImporters.add( new Soap12BindingImporter() );
	}

	/**
	 * Returns the names of all operations of the given WSDL content.
	 */
	public static List<String> getOperations( String wsdl ) throws Exception {
		Definition definition = WsdlUtils.getDefinitionFromXml( wsdl );
		List<WsdlInterface> wsdlInterfaces = new ArrayList<WsdlInterface>();

		// A set, so an operation exposed by several bindings, for example a SOAP 1.1 and a 1.2
		// binding, is listed once; the returned order is not fixed.
		Set<String> operationNames = new HashSet<String>();

		// 找出所有的Binding
		Set<Binding> bindings = WsdlUtils.getBindings( definition );
		for( Binding binding : bindings ) {

			// Null when no registered importer accepts the binding, and such bindings add no
			// names.
			WsdlInterface iface = getWsdlInterface( definition, binding );
			if( iface != null )
				wsdlInterfaces.add( iface );
		}

		for( WsdlInterface wsdlInterface : wsdlInterfaces ) {
			List<WsdlOperation> operations = wsdlInterface.getOperations();
			for( WsdlOperation wsdlOperation : operations ) {
				operationNames.add( wsdlOperation.getName() );
			}
		}
		return new ArrayList<String>( operationNames );
	}

	/**
	 * Returns the named operation with a sample request body.
	 */
	public static WsdlOperation getOperation( String operationName, String xmlContent, String wsdl )
			throws Exception {
		Definition definition = WsdlUtils.getDefinitionFromXml( xmlContent );
		// The definition comes from xmlContent, while the wsdl string only serves as the base for
		// loading schema types.
		WsdlInterface[] wsdlInterfaces = getWsdlInterfaces( definition, wsdl );
		List<WsdlOperation> operationResult = new ArrayList<WsdlOperation>();
		for( WsdlInterface wsdlInterface : wsdlInterfaces ) {
			List<WsdlOperation> operations = wsdlInterface.getOperations();
			for( WsdlOperation operation : operations ) {
				String bindingOperationName = operation.getBindingOperationName();
				// The binding name was stored with QName.toString, so QName.valueOf turns that
				// "{namespace}local" form back into the binding's QName.
				Binding binding = definition.getBinding( QName.valueOf( wsdlInterface
						.getBindingName() ) );
				BindingOperation bindingOperation = WsdlUtils.findBindingOperation( binding,
						bindingOperationName, null, null );
				// Only one-way and request-response operations get a body; any other style is
				// skipped and can never be returned.
				OperationType type = bindingOperation.getOperation().getStyle();
				if( !( OperationType.ONE_WAY.equals( type ) || OperationType.REQUEST_RESPONSE
						.equals( type ) ) )
					continue;

				// construct bodyXml here!
				operation.setBodyXml( constructRequestBody( bindingOperation, definition,
						wsdlInterface ) );

				// A body, content type and endpoint are filled in for every eligible operation,
				// and the name filter below comes after this.
				SoapVersion soapVersion = wsdlInterface.getSoapVersion();
				operation.setBodyType( soapVersion.getBodyType() );
				operation.setContentType( soapVersion.getContentTypeHttpHeader( "utf-8" ) );
				operation.setPostUrl( wsdlInterface.getUrl() );
				operation.setSoapVersion( soapVersion );
				if( operationName.equals( operation.getName() ) )
					operationResult.add( operation );
			}
		}

		operationResult.sort( new Comparator<WsdlOperation>() {
			@Override
			public int compare( WsdlOperation o1, WsdlOperation o2 ) {
				// SOAP 1.1 operations are ordered after the others
				if( o1.getSoapVersion().equals( SoapVersion.Soap11 ) )
					return 1;
				return -1;
			}
		} );
		// Null when no eligible operation has the requested name.
		if( !operationResult.isEmpty() )
			return operationResult.get( 0 );
		return null;
	}

	/**
	 * 构造body
	 */
	private static String constructRequestBody( BindingOperation bindingOperation,
			Definition definition, WsdlInterface wsdlInterface ) throws IOException {
		// When the input is SOAP-encoded, the generator is told so and the envelope declares the
		// xsi and xsd prefixes.
		boolean inputSoapEncoded = WsdlUtils.isInputSoapEncoded( bindingOperation );
		SampleXmlUtil xmlGenerator = new SampleXmlUtil( inputSoapEncoded );
		xmlGenerator.setMultiValues( null );
		xmlGenerator.setIgnoreOptional( false );
		XmlObject object = XmlObject.Factory.newInstance();
		XmlCursor cursor = object.newCursor();
		cursor.toNextToken();
		// The envelope and body QNames come from the interface's SOAP version, so 1.1 and 1.2
		// requests get their own namespaces.
		cursor.beginElement( wsdlInterface.getSoapVersion().getEnvelopeQName() );
		if( inputSoapEncoded ) {
			cursor.insertNamespace( "xsi", "http://www.w3.org/2001/XMLSchema-instance" );
			cursor.insertNamespace( "xsd", "http://www.w3.org/2001/XMLSchema" );
		}
		cursor.toFirstChild();
		SoapVersion soapVersion = wsdlInterface.getSoapVersion();
		cursor.beginElement( soapVersion.getBodyQName() );
		cursor.toFirstChild();

		// RPC operations are left with an empty Body element.
		if( !WsdlUtils.isRpc( definition, bindingOperation ) ) {
			buildDocumentRequest( bindingOperation, cursor, xmlGenerator, wsdlInterface );
		}
		cursor.dispose();
		StringWriter writer = new StringWriter();
		WsdlUtils.serializePretty( object, writer );
		return object.toString();
	}

	public static WsdlInterface[] getWsdlInterfaces( Definition definition, String wsdl )
			throws Exception {
		ArrayList<WsdlInterface> result = new ArrayList<WsdlInterface>();

		// The wsdl string is the base URI, and the loader caches each document it parses while the
		// types are loaded.
		SchemaLoader schemaLoader = new SchemaLoader( wsdl );
		SchemaTypeSystem schemaTypes = SchemaUtils.loadSchemaTypes( schemaLoader.getBaseURI(),
				schemaLoader );

		// The union lets lookups fall back to the built-in XML Schema types when the WSDL's own
		// schemas do not define a name.
		SchemaTypeLoader schemaTypeLoader = XmlBeans.typeLoaderUnion( new SchemaTypeLoader[] {
				schemaTypes, XmlBeans.getBuiltinTypeSystem() } );

		Set<Binding> bindings = new HashSet<Binding>();

		// get ports
		Set<Port> ports = WsdlUtils.getPorts( definition );
		for( Port port : ports ) {
			Binding binding = port.getBinding();

			// Several ports can share a binding. Each binding is imported once, and it takes the
			// SOAP endpoint of the first port that uses it, if that port has one.
			if( bindings.contains( binding ) )
				continue;
			bindings.add( binding );
			WsdlInterface iface = getWsdlInterface( definition, binding );
			if( iface != null ) {
				iface.setSchemaTypes( schemaTypes );
				iface.setSchemaTypeLoader( schemaTypeLoader );
				result.add( iface );

				String endpoint = WsdlUtils.getSoapEndpoint( port );
				if( endpoint != null )
					iface.setUrl( endpoint );
			}
		}

		return result.toArray( new WsdlInterface[0] );
	}

	/**
	 * Returns the interface from the first importer that accepts the binding, or null if none
	 * does.
	 */
	public static WsdlInterface getWsdlInterface( Definition definition, Binding binding ) {
		for( BindingImporter importer : bindingImporters ) {
			if( importer.canImport( binding ) ) {
				return importer.getWsdlInterface( definition, binding );
			}
		}
		return null;
	}

	// Build body
	private static void buildDocumentRequest( BindingOperation bindingOperation, XmlCursor cursor,
			SampleXmlUtil xmlGenerator, WsdlInterface wsdlInterface ) {
		Part[] parts = WsdlUtils.getInputParts( bindingOperation );
		for( Part part : parts ) {
			// Attachment parts get no element in the sample body.
			if( WsdlUtils.isAttachmentInputPart( part, bindingOperation ) )
				continue;
			// A part with neither an element name nor a type name produces nothing.
			if( part.getElementName() != null || part.getTypeName() != null ) {
				// Each part gets its own cursor, so the Body cursor passed in stays where it is;
				// the cursor is disposed once the part is written.
				XmlCursor c = cursor.newCursor();
				c.toLastChild();
				createElementForPart( part, c, xmlGenerator, wsdlInterface );
				c.dispose();
			}
		}
	}

	/**
	 * An element part is written under its element QName, and a typed part under its part name. If
	 * the schema loader is null, the element is left empty; if the declaration is not found, the
	 * element is left empty and an error is logged.
	 */
	public static void createElementForPart( Part part, XmlCursor cursor,
			SampleXmlUtil xmlGenerator, WsdlInterface wsdlInterface ) {
		QName elementName = part.getElementName();
		QName typeName = part.getTypeName();

		SchemaTypeLoader schemaTypeLoader = wsdlInterface.getSchemaTypeLoader();
		if( elementName != null ) {
			cursor.beginElement( elementName );
			if( schemaTypeLoader != null ) {
				SchemaGlobalElement elm = schemaTypeLoader.findElement( elementName );
				if( elm != null ) {
					cursor.toFirstChild();
					xmlGenerator.createSampleForType( elm.getType(), cursor );
				} else {
					DPLogger
							.getLogger()
							.error(
									"Could not find element [" + elementName
											+ "] specified in part [" + part.getName() + "]" );
				}
			}
		} else {
			cursor.beginElement( part.getName() );
			if( typeName != null ) {
				if( schemaTypeLoader != null ) {
					SchemaType type = schemaTypeLoader.findType( typeName );
					if( type != null ) {
						cursor.toFirstChild();
						xmlGenerator.createSampleForType( type, cursor );
					} else {
						DPLogger.getLogger().error(
								"Could not find type [" + typeName + "] specified in part ["
										+ part.getName() + "]" );
					}
				}
			}
		}
		// Moves back up to the parent, so the caller's cursor ends outside the new element.
		cursor.toParent();
	}
}
