/*
 * Joins the UnitedBlockStorage operations with the Service type and adds no members.
 */
package com.lorbenex.polars.core.component.ubs;

import com.lorbenex.polars.core.component.Service;
import com.lorbenex.polars.ubs.UnitedBlockStorage;

public interface UbsService extends UnitedBlockStorage, Service {
}
