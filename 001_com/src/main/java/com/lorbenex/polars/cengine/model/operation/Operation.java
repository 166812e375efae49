/*
 * Combines one value of type C with a result of type R2 to produce R.
 */
package com.lorbenex.polars.cengine.model.operation;

public interface Operation<C, R2, R> {

    R operate(C value, R2 result);
}
