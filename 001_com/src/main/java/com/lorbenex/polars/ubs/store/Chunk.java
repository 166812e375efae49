/*
 * Declares an empty marker interface; implementers need supply no methods.
 */
package com.lorbenex.polars.ubs.store;

public interface Chunk {
}
