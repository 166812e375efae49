package com.fr.xml.wsdl;

import com.fr.dp.log.DPLogger;

import java.util.List;

import javax.wsdl.Binding;
import javax.wsdl.BindingInput;
import javax.wsdl.BindingOperation;
import javax.wsdl.BindingOutput;
import javax.wsdl.Definition;

/**
 * Base for importers that build one WsdlInterface per Binding. Subclasses choose the bindings they
 * accept through canImport, and the SOAP version given here is set on every interface built.
 */
public abstract class AbstractBindingImporter implements BindingImporter {

    protected SoapVersion soapVersion;
    /**
     * AbstractSoapBindingImporter construct with a soap version
     *
     * @param soapVersion soap version
     */
    public AbstractBindingImporter(SoapVersion soapVersion) {
        this.soapVersion = soapVersion;
    }

    /**
     * Tests if this importer is capable of extracting WsdlInterface instances from a Binding
     *
     * @param binding the binding to test
     * @return true if this importer can be used to import model items from this binding.
     */
    public abstract boolean canImport( Binding binding );

    /**
     * Create a WsdlInterface from a Binding
     *
     * @param definition the wsdl
     * @param binding    the binding to extract the interface from
     * @return the WsdlInterface for the specified binding
     */
    public WsdlInterface getWsdlInterface( Definition definition, Binding binding ) {
        String bindingType = binding.getQName().getLocalPart();
        WsdlInterface iface = new WsdlInterfaceImpl();
        iface.setName( bindingType );
        // The full "{namespace}local" form is stored so that WsdlImporter can find the binding
        // again with QName.valueOf.
        iface.setBindingName( binding.getQName().toString());
        iface.setSoapVersion( soapVersion );

        List<BindingOperation> list = binding.getBindingOperations();
        for( BindingOperation operation : list ) {
            // A binding operation with no abstract operation, or an undefined one, is logged and
            // skipped so the rest of the binding still imports.
            if( operation.getOperation() == null || operation.getOperation().isUndefined()) {
                    DPLogger.getLogger().error("BindingOperation ["+ operation.getName() +"] is missing or referring to an invalid operation");
                continue;
            }
            // RPC-style operations are left out, so only document-style operations reach the
            // interface.
            if( WsdlUtils.isRpc( definition, operation ))
                continue;
            WsdlOperation wsdlOperation = constructOperation( operation );
            iface.addOperation( wsdlOperation );
        }
        return iface;
    }

    /**
     * Input and output names stay null when the binding has no such element. For example, a
     * one-way operation has no output.
     */
    private WsdlOperation constructOperation( BindingOperation bindingOperation ) {
        BindingInput bindingInput = bindingOperation.getBindingInput();
        BindingOutput bindingOutput = bindingOperation.getBindingOutput();
        String bindingOperationName = bindingOperation.getName();

        WsdlOperation wsdlOperation = new WsdlOperation();
        wsdlOperation.setAction( WsdlUtils.getSoapAction( bindingOperation ));
        wsdlOperation.setName( bindingOperation.getOperation().getName());
        wsdlOperation.setBindingOperationName( bindingOperationName );
        wsdlOperation.setOperationType( bindingOperation.getOperation().getStyle());
        wsdlOperation.setOutputName( bindingOutput != null ? bindingOutput.getName() : null );
        wsdlOperation.setInputName( bindingInput != null ? bindingInput.getName() : null );
        return wsdlOperation;
    }

}
