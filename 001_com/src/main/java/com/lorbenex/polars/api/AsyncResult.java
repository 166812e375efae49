/*
 * A Result whose completion is reported later through a registered callback.
 */
package com.lorbenex.polars.api;

public interface AsyncResult extends Result {
    void setCallback(AsyncResultCallback cb);
}
