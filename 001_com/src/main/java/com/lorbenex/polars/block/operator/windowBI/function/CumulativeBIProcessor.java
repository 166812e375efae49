/*
 * Tracks group ids through its base class; capacity growth does nothing.
 */
package com.lorbenex.polars.block.operator.windowBI.function;

public class CumulativeBIProcessor extends AbstractWindowBIProcessor {

    @Override
    protected void ensureCap(int capacity) {

    }
}
