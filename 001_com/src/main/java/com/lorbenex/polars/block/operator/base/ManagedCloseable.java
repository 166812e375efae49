/*
 * Declares a mode switch plus separate fake and actual close operations.
 */
package com.lorbenex.polars.block.operator.base;

import java.io.IOException;

public interface ManagedCloseable {

    void mode(boolean isFake);

    void fakeClose() throws IOException;

    void actualClose() throws IOException;
}
