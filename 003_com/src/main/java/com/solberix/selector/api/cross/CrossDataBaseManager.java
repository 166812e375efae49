/*
 * Creates a CrossDataBase for a table, connection and dialect, clears by table and dialect,
 * re-extracts a table, and reports through isSupport whether a dialect is handled.
 */
package com.solberix.selector.api.cross;

import com.solberix.api.criterion.Table;
import com.solberix.api.sql.temporary.CrossConnect;
import com.fr.data.core.db.dialect.Dialect;

public interface CrossDataBaseManager {

    CrossDataBase create(Table table, CrossConnect connection, Dialect dialect);

    void clear(Table tableId, Dialect dialect);

    void reExtract(Table table) throws Exception;

    boolean isSupport(Dialect dialect);
}
