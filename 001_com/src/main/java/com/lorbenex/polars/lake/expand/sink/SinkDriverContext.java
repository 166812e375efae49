/*
 * Context type the sink driver passes to callbacks; it adds nothing beyond StoreContext.
 */
package com.lorbenex.polars.lake.expand.sink;

import com.lorbenex.polars.rocks.StoreContext;

public interface SinkDriverContext extends StoreContext {

}
