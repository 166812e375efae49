/*
 * Holds the shared row cursor, which starts at -1 before any row; subclasses advance it and
 * currentCurs reports it.
 */
package com.fr.dp.datasource.rs.file;

import com.fr.dp.datasource.rs.DPResultSet;

public abstract class AbstractResultSet<T, R> implements DPResultSet<T, R> {

    protected int curs = -1;

    @Override
    public int currentCurs() {
        return curs;
    }
}
