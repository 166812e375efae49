/*
 * A MemoryDataSupplier used as the row source of a system table.
 */
package com.lorbenex.polars.core.sys;

import com.lorbenex.polars.core.MemoryDataSupplier;

public interface SystemTableDataSupplier extends MemoryDataSupplier {

}
