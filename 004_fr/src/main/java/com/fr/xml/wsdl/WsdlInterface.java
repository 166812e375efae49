/*
 * Holds one imported binding. The binding importer sets its name, binding name and SOAP version
 * and adds its operations. Later, WsdlImporter attaches the schema types, the type loader and the
 * port endpoint used when sample requests are built.
 */
package com.fr.xml.wsdl;

import com.fr.third.v2.org.apache.xmlbeans.SchemaTypeLoader;
import com.fr.third.v2.org.apache.xmlbeans.SchemaTypeSystem;

import java.util.List;

public interface WsdlInterface {

    public SchemaTypeSystem getSchemaTypes();
    /**
     * Null until setSchemaTypeLoader is called; element and type lookups for sample bodies depend
     * on it.
     */
    public SchemaTypeLoader getSchemaTypeLoader();

    /**
     * @return the endpoint for this interface
     */
    public String getUrl();

    /**
     * @return name of this interface
     */
    public String getName();

    public void setName( String newName );

    public String getType();

    /**
     * @return the binding name
     */
    public String getBindingName();

    public SoapVersion getSoapVersion();

    public void addOperation( WsdlOperation operation );

    public List<WsdlOperation> getOperations();

    public void setUrl( String newEndpoint );

    /**
     * Holds the QName string form, which WsdlImporter parses back with QName.valueOf to find the
     * binding.
     */
    public void setBindingName( String bindingName );

    public void setSoapVersion( SoapVersion version );

    public void setSchemaTypes( SchemaTypeSystem schemaTypes );

    public void setSchemaTypeLoader( SchemaTypeLoader schemaTypeLoader );
}
