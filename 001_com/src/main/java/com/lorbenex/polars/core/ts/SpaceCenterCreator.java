/*
 * Contract for turning a table space description into a SpaceCenter.
 */
package com.lorbenex.polars.core.ts;

import com.lorbenex.polars.core.ts.service.SpaceCenter;
import com.lorbenex.polars.model.TableSpaceDesc;

public interface SpaceCenterCreator {
    SpaceCenter create(TableSpaceDesc tableSpaceDesc);
}
