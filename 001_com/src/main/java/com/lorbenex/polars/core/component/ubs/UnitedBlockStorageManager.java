/*
 * Function core contract that exposes the node's default UnitedBlockStorage instance.
 */
package com.lorbenex.polars.core.component.ubs;

import com.lorbenex.polars.core.component.FunctionCore;
import com.lorbenex.polars.ubs.UnitedBlockStorage;

public interface UnitedBlockStorageManager extends FunctionCore {

	UnitedBlockStorage getDefaultUbs();
}
