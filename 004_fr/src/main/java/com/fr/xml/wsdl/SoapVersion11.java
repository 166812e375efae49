/*
 * Gives the SOAP 1.1 envelope and body names, the text/xml content type and the XML body type, all
 * through one shared instance.
 */
package com.fr.xml.wsdl;

import javax.xml.namespace.QName;

/**
 * SOAP 1.1 Implementation of the SoapVersion interface.
 */
public class SoapVersion11 implements SoapVersion {
	/**
	 * The constructor is private, so this field is the only SOAP 1.1 instance.
	 */
	final public static SoapVersion11 instance = new SoapVersion11();

	private final static QName envelopeQName = new QName(
			"http://schemas.xmlsoap.org/soap/envelope/", "Envelope" );
	private final static QName bodyQName = new QName(
			"http://schemas.xmlsoap.org/soap/envelope/", "Body" );

	private SoapVersion11() {
	}

	public String getEnvelopeNamespace() {
		return "http://schemas.xmlsoap.org/soap/envelope/";
	}

	public String toString() {
		return "SOAP 1.1";
	}

	/**
	 * Adds a charset only when one is given. For example, "utf-8" gives "text/xml;charset=utf-8",
	 * while null or blank gives plain "text/xml".
	 */
	public String getContentTypeHttpHeader( String charset ) {
                if (charset == null || charset.trim().length() == 0) {
                        return getContentType();
                } else {
                        return getContentType() + ";charset=" + charset;
                }
	}

	public String getContentType() {
		return "text/xml";
	}

	public QName getBodyQName() {
		return bodyQName;
	}

	public QName getEnvelopeQName() {
		return envelopeQName;
	}

	public String getBodyType() {
		return "XML";
	}

	public String getName() {
		return "SOAP 1.1";
	}
}
