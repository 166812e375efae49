/*
 * Stand-in for com.fr.xml.wsdl.Soap11BindingImporter of the vendor's WSDL/SOAP helper library (derived
 * from an outside tool, not served): imports the bindings that carry a SOAP 1.1 soap:binding element.
 */
package com.fr.xml.wsdl;

import javax.wsdl.Binding;
import javax.wsdl.extensions.soap.SOAPBinding;

public class Soap11BindingImporter extends AbstractBindingImporter {

    public Soap11BindingImporter() {
        super( SoapVersion.Soap11 );
    }

    @Override
    public boolean canImport( Binding binding ) {
        return WsdlUtils.getExtensibilityElement( binding.getExtensibilityElements(), SOAPBinding.class ) != null;
    }
}
