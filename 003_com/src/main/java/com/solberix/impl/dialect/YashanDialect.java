/*
 * Reuses OracleDialect's behaviour unchanged under its own type.
 */
package com.solberix.impl.dialect;

import com.fr.data.core.db.dialect.OracleDialect;

public class YashanDialect extends OracleDialect {
}
