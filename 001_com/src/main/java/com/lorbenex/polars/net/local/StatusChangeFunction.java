/*
 * Callback for one status transition; LocalStatusManager passes its statusChange method as this
 * callback.
 */
package com.lorbenex.polars.net.local;

import com.lorbenex.polars.net.Status;
import com.lorbenex.polars.net.StatusIdentity;

public interface StatusChangeFunction {
    void apply(StatusIdentity identity, Status from, Status to);
}
