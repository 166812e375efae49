/*
 * Stand-in for com.fr.xml.wsdl.WsdlInterfaceImpl of the vendor's WSDL/SOAP helper library (derived from
 * an outside tool, not served): the plain WsdlInterface, holding what the binding importers and
 * WsdlImporter set on it.
 */
package com.fr.xml.wsdl;

import com.fr.third.v2.org.apache.xmlbeans.SchemaTypeLoader;
import com.fr.third.v2.org.apache.xmlbeans.SchemaTypeSystem;

import java.util.ArrayList;
import java.util.List;

public class WsdlInterfaceImpl implements WsdlInterface {

    private String name;
    private String bindingName;
    private String url;
    private SoapVersion soapVersion;
    private SchemaTypeSystem schemaTypes;
    private SchemaTypeLoader schemaTypeLoader;
    private final List<WsdlOperation> operations = new ArrayList<WsdlOperation>();

    public SchemaTypeSystem getSchemaTypes() {
        return schemaTypes;
    }

    public SchemaTypeLoader getSchemaTypeLoader() {
        return schemaTypeLoader;
    }

    public String getUrl() {
        return url;
    }

    public String getName() {
        return name;
    }

    public void setName(String newName) {
        this.name = newName;
    }

    /**
     * @return the kind of interface: one described by a WSDL
     */
    public String getType() {
        return "wsdl";
    }

    public String getBindingName() {
        return bindingName;
    }

    public SoapVersion getSoapVersion() {
        return soapVersion;
    }

    public void addOperation(WsdlOperation operation) {
        operations.add(operation);
    }

    public List<WsdlOperation> getOperations() {
        return operations;
    }

    public void setUrl(String newEndpoint) {
        this.url = newEndpoint;
    }

    public void setBindingName(String bindingName) {
        this.bindingName = bindingName;
    }

    public void setSoapVersion(SoapVersion version) {
        this.soapVersion = version;
    }

    public void setSchemaTypes(SchemaTypeSystem schemaTypes) {
        this.schemaTypes = schemaTypes;
    }

    public void setSchemaTypeLoader(SchemaTypeLoader schemaTypeLoader) {
        this.schemaTypeLoader = schemaTypeLoader;
    }
}
