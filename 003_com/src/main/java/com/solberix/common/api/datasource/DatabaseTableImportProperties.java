package com.solberix.common.api.datasource;

/**
 * Options for importing a database table. There are none yet: an import reads the table as it is.
 */
public class DatabaseTableImportProperties {
}
