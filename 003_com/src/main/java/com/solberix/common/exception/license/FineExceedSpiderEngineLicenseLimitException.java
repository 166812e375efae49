/*
 * Thrown when the sampled Polars worker count is above the licensed limit; it reports error code
 * 61100002.
 */
package com.solberix.common.exception.license;

public class FineExceedSpiderEngineLicenseLimitException extends FineNoEngineLicenseException {

    public FineExceedSpiderEngineLicenseLimitException(String errorMsg) {
        super(errorMsg);
    }

    public String errorCode() {
        return "61100002";
    }
}
