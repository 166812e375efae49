/*
 * Thrown when the license does not include the direct engine; it reports error code 61100011.
 */
package com.solberix.common.exception.license;

public class FineNoDirectEngineLicenseException extends FineNoEngineLicenseException {
    public FineNoDirectEngineLicenseException(String errorMsg) {
        super(errorMsg);
    }

    public String errorCode() {
        return "61100011";
    }
}
