/*
 * Thrown when the license does not include the spider engine; it reports error code 61100001.
 */
package com.solberix.common.exception.license;

public class FineNoSpiderEngineLicenseException extends FineNoEngineLicenseException {

    public FineNoSpiderEngineLicenseException(String errorMsg) {
        super(errorMsg);
    }

    public String errorCode() {
        return "61100001";
    }
}
