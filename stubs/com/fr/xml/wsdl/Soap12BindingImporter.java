/*
 * Stand-in for com.fr.xml.wsdl.Soap12BindingImporter of the vendor's WSDL/SOAP helper library (derived
 * from an outside tool, not served): imports the bindings that carry a SOAP 1.2 soap12:binding element.
 */
package com.fr.xml.wsdl;

import javax.wsdl.Binding;
import javax.wsdl.extensions.soap12.SOAP12Binding;

public class Soap12BindingImporter extends AbstractBindingImporter {

    public Soap12BindingImporter() {
        super( SoapVersion.Soap12 );
    }

    @Override
    public boolean canImport( Binding binding ) {
        return WsdlUtils.getExtensibilityElement( binding.getExtensibilityElements(), SOAP12Binding.class ) != null;
    }
}
