package com.fr.stable.lifecycle;

/**
 * A native library whose version does not match the program.
 */
public class DylibVersionErrorType extends ErrorType {

    public DylibVersionErrorType(String libraryName) {
        super(libraryName, ErrorTypeHelper.DYLIB_VERSION.getCode(), ErrorTypeHelper.DYLIB_VERSION.getType());
    }
}
