/*
 * Declares one hook that turns a Tuple into a string of generated code.
 */
package com.lorbenex.polars.operatorv4.expriment;

public interface Callback {
    String exec(Tuple tuple);
}
