/*
 * Looks up a table space's description or its SpaceCenter by table space name.
 */
package com.lorbenex.polars.core;

import com.lorbenex.polars.core.ts.service.SpaceCenter;
import com.lorbenex.polars.model.TableSpaceDesc;

public interface TableSpaceManagerServiceReader extends com.lorbenex.polars.core.component.Service {

	TableSpaceDesc getTableSpaceDesc(String tableSpace);

	SpaceCenter getTableSpace(String tableSpace);

}
