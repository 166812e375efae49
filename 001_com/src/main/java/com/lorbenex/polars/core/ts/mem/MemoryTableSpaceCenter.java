/*
 * Startable, closeable holder of memory table spaces that exposes its system table space.
 */
package com.lorbenex.polars.core.ts.mem;

import com.lorbenex.polars.core.component.FunctionCore;
import com.lorbenex.polars.core.sys.SystemTableSpace;

import java.io.Closeable;

public interface MemoryTableSpaceCenter extends FunctionCore, Closeable {

    void start();

    SystemTableSpace getSystemTableSpace();
}
