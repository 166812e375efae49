package com.lorbenex.polars.tools.resource;

import java.io.IOException;

/**
 * Resources are still held where all of them must have been released.
 */
public class ResourceLeakException extends IOException {

    public ResourceLeakException(String message) {
        super(message);
    }
}
