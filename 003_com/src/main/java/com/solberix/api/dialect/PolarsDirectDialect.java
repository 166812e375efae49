/*
 * DefaultDialect subclass with an empty body, inheriting all its behaviour unchanged.
 */
package com.solberix.api.dialect;

import com.fr.data.core.db.dialect.DefaultDialect;

public class PolarsDirectDialect extends DefaultDialect {
}
