/*
 * Fixes which SOAP version an interface uses and what body, envelope and content type each version
 * has.
 */
package com.fr.xml.wsdl;

import javax.xml.namespace.QName;

/**
 * Simple interface for specifying soap version constants.
 */
public interface SoapVersion {
	/**
	 * Constants
	 */
	public static final SoapVersion11 Soap11 = SoapVersion11.instance;
	/**
	 * These constants point at each version's single shared instance, so versions can be compared
	 * by equality.
	 */
	public static final SoapVersion12 Soap12 = SoapVersion12.instance;

	public QName getBodyQName();

	public QName getEnvelopeQName();

	public String getContentTypeHttpHeader( String charset );

	public String getBodyType();

}
