/*
 * Stand-in for com.fr.xml.wsdl.SoapVersion12 of the vendor's WSDL/SOAP helper library (derived from an
 * outside tool, not served): the SOAP 1.2 constants, beside the project's SoapVersion11. The only
 * instance is SoapVersion.Soap12.
 */
package com.fr.xml.wsdl;

import javax.xml.namespace.QName;

public class SoapVersion12 implements SoapVersion {

	final public static SoapVersion12 instance = new SoapVersion12();

	private final static String ENVELOPE_NAMESPACE = "http://www.w3.org/2003/05/soap-envelope";

	private final static QName envelopeQName = new QName( ENVELOPE_NAMESPACE, "Envelope" );
	private final static QName bodyQName = new QName( ENVELOPE_NAMESPACE, "Body" );

	private SoapVersion12() {
	}

	public String toString() {
		return getName();
	}

	/**
	 * A null or blank charset gives "application/soap+xml", "utf-8" gives
	 * "application/soap+xml;charset=utf-8".
	 */
	public String getContentTypeHttpHeader( String charset ) {
		if( charset == null || charset.trim().length() == 0 ) {
			return getContentType();
		}
		return getContentType() + ";charset=" + charset;
	}

	public String getContentType() {
		return "application/soap+xml";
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
		return "SOAP 1.2";
	}
}
