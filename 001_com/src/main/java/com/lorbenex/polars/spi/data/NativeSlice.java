/*
 * Slice over raw memory at an absolute address, with no base array and a retained size of zero.
 */
package com.lorbenex.polars.spi.data;

public class NativeSlice extends Slice {

    public NativeSlice(long address, int size){
        super(null,address,size,0);
    }
}
