/*
 * Declares an object identified by a resource id string.
 */
package com.lorbenex.polars.io;

public interface Resource {
    String getResourceId();
}
