package com.fr.xml.wsdl;

import javax.wsdl.Binding;
import javax.wsdl.Definition;

/**
 * WsdlImporter asks each registered importer in turn and uses the first one whose canImport
 * returns true.
 */
public interface BindingImporter {

    /**
     * @param binding representing service and related operations
     * @return true if this importer is capable of extracting WsdlInterface
     */
    public boolean canImport( Binding binding );

    /**
     * Create a WsdlInterface from the specified binding.
     *
     * @param definition the wsdl
     * @param binding    the binding
     * @return the WsdlInterface
     */
    public WsdlInterface getWsdlInterface( Definition definition, Binding binding );
}
