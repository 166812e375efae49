/*
 * Supplies a Context through a single getter.
 */
package com.lorbenex.polars.execution;

import com.lorbenex.polars.io.Context;

public interface ContextProvider {
    Context getContext();
}
