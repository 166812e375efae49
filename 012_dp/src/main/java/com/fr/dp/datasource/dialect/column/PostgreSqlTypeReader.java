/*
 * Adds nothing to AbstractPostgresTypeReader; both PostgreSQL column dialects pass an instance of
 * it to their superclass.
 */
package com.fr.dp.datasource.dialect.column;

import com.fr.dp.datasource.dialect.pg.AbstractPostgresTypeReader;

public class  PostgreSqlTypeReader extends AbstractPostgresTypeReader {
}
