/*
 * Marker subtype of AsyncResultCallback that declares no members of its own.
 */
package com.lorbenex.polars.api.lake;

import com.lorbenex.polars.api.AsyncResultCallback;

public interface NodeCloseCallback extends AsyncResultCallback {
}
