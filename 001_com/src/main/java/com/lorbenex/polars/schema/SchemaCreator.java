/*
 * Builds a Schema for a description within a table space; SchemaFactory stores one creator per
 * schema type and calls init on the result.
 */
package com.lorbenex.polars.schema;

import com.lorbenex.polars.core.DBService;
import com.lorbenex.polars.core.SchemaResource;
import com.lorbenex.polars.core.ts.service.SpaceCenter;

public interface SchemaCreator {

	Schema create(DBService dbService, SpaceCenter tableSpace, SchemaDescription desc, SchemaResource schemaResource);


}
