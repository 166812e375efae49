/*
 * Greenplum type reader with behavior wholly inherited from AbstractPostgresTypeReader.
 */
package com.fr.dp.datasource.dialect.column;

import com.fr.dp.datasource.dialect.pg.AbstractPostgresTypeReader;

public class GreenPlumTypeReader extends AbstractPostgresTypeReader {
}
