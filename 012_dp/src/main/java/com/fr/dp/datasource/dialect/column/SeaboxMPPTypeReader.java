/*
 * Uses AbstractPostgresTypeReader's type reading with no overrides.
 */
package com.fr.dp.datasource.dialect.column;

import com.fr.dp.datasource.dialect.pg.AbstractPostgresTypeReader;

public class SeaboxMPPTypeReader extends AbstractPostgresTypeReader {
}
