/*
 * Shared parent of the engine license failures, which lets the check methods declare a single
 * throws type.
 */
package com.solberix.common.exception.license;

import com.solberix.common.exception.FineEngineException;

public abstract class FineNoEngineLicenseException extends FineEngineException {
    public FineNoEngineLicenseException(String errorMsg) {
        super(errorMsg);
    }
}
