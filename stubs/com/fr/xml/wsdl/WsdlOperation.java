/*
 * Stand-in for com.fr.xml.wsdl.WsdlOperation of the vendor's WSDL/SOAP helper library (derived from an
 * outside tool, not served): one operation of an imported binding, with what a SOAP call of it needs:
 * the SOAP action, the endpoint to post to, the content type and a sample request body.
 */
package com.fr.xml.wsdl;

import javax.wsdl.OperationType;

public class WsdlOperation {

    private String name;
    private String bindingOperationName;
    private String action;
    private OperationType operationType;
    private String inputName;
    private String outputName;
    private String bodyXml;
    private String bodyType;
    private String contentType;
    private String postUrl;
    private SoapVersion soapVersion;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getBindingOperationName() {
        return bindingOperationName;
    }

    public void setBindingOperationName(String bindingOperationName) {
        this.bindingOperationName = bindingOperationName;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public OperationType getOperationType() {
        return operationType;
    }

    public void setOperationType(OperationType operationType) {
        this.operationType = operationType;
    }

    public void setInputName(String inputName) {
        this.inputName = inputName;
    }

    public void setOutputName(String outputName) {
        this.outputName = outputName;
    }

    public String getBodyXml() {
        return bodyXml;
    }

    public void setBodyXml(String bodyXml) {
        this.bodyXml = bodyXml;
    }

    public String getBodyType() {
        return bodyType;
    }

    public void setBodyType(String bodyType) {
        this.bodyType = bodyType;
    }

    public String getContentType() {
        return contentType;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public String getPostUrl() {
        return postUrl;
    }

    public void setPostUrl(String postUrl) {
        this.postUrl = postUrl;
    }

    public SoapVersion getSoapVersion() {
        return soapVersion;
    }

    public void setSoapVersion(SoapVersion soapVersion) {
        this.soapVersion = soapVersion;
    }
}
