/*
 * Service exposing only the memory table space's system table space.
 */
package com.lorbenex.polars.core.ts.mem;

import com.lorbenex.polars.core.component.Service;
import com.lorbenex.polars.core.sys.SystemTableSpace;

public interface MemoryTableSpaceService extends Service {
    SystemTableSpace getSystemTableSpace();
}
