package com.fr.dp.datasource.dialect;

/**
 * Which name column of the JDBC metadata results is meant: the catalog of getCatalogs, the schema
 * of getSchemas, or the catalog that getSchemas reports a schema under.
 */
public enum ColumnLabelType {

    CATALOG,

    SCHEMA,

    CATALOG_SCHEMA
}
