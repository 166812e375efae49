/*
 * Callback invoked with a status identity and two Status values on a change.
 */
package com.lorbenex.polars.net;

public interface StatusChangeListener {


    void statusChange(StatusIdentity statusIdentity,Status o,Status n);


}
