package com.lorbenex.polars.storage;

/**
 * Storage streams are still open where all of them must have been released.
 */
public class ResourceLeakException extends com.lorbenex.polars.tools.resource.ResourceLeakException {

    public ResourceLeakException(String message) {
        super(message);
    }
}
