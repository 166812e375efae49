/*
 * The directory level a data source groups its tables under, converted to the platform SchemaType.
 */
package com.fr.plugin.dp.datasource.common;

import com.fr.common.annotations.Open;
import com.fr.dp.datasource.ds.common.SchemaType;

@Open
public enum DirectoryType {
    SCHEMA,
    CATALOG,
    NONE,
    ;

    public SchemaType toSchemaType() {
        switch (this){
            case SCHEMA:
                return SchemaType.SCHEMA;
            case CATALOG:
                // CATALOG maps to SchemaType.DATABASE, not to a constant with a matching name.
                return SchemaType.DATABASE;
            case NONE:
            default:
                return SchemaType.NONE;
        }
    }
}
