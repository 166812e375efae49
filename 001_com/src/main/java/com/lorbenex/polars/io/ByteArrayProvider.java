/*
 * Declares a single method that returns a byte array for a requested size.
 */
package com.lorbenex.polars.io;

public interface ByteArrayProvider {

    byte[] alloc(int size);

}
