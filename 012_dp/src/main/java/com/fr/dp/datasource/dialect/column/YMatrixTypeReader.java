/*
 * Adds nothing, so every behavior comes from AbstractPostgresTypeReader.
 */
package com.fr.dp.datasource.dialect.column;

import com.fr.dp.datasource.dialect.pg.AbstractPostgresTypeReader;

public class YMatrixTypeReader extends AbstractPostgresTypeReader {

}
