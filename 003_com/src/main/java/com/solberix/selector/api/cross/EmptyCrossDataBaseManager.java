/*
 * Fallback manager that does no cross work, so callers can use it in place of a real manager
 * without null checks.
 */
package com.solberix.selector.api.cross;

import com.solberix.api.criterion.Table;
import com.solberix.api.sql.temporary.CrossConnect;
import com.fr.data.core.db.dialect.Dialect;

public class EmptyCrossDataBaseManager implements CrossDataBaseManager {

    @Override
    public CrossDataBase create(Table table, CrossConnect connection, Dialect dialect) {
        // The returned CrossDataBase yields the input table unchanged and never throws; clear and
        // reExtract do nothing, and isSupport rejects every dialect.
        return () -> table;
    }

    @Override
    public void clear(Table tableId, Dialect dialect) {
    }

    @Override
    public void reExtract(Table table) {
    }

    @Override
    public boolean isSupport(Dialect dialect) {
        return false;
    }
}
