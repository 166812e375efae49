package com.lorbenex.polars.sql;

import java.util.Collections;
import java.util.List;

/**
 * What a SQL statement was translated with: its table space, text and parameters, and whether
 * and how many values it returns.
 */
public class SQLStatementContext {
    public final String tableSpace;
    public final String query;
    public final List<Object> parameters;
    public final boolean returnValues;
    public final int maxRows;

    public SQLStatementContext(String tableSpace, String query, List<Object> parameters, boolean returnValues, int maxRows) {
        this.tableSpace = tableSpace;
        this.query = query;
        this.parameters = parameters == null ? Collections.emptyList() : Collections.unmodifiableList(parameters);
        this.returnValues = returnValues;
        this.maxRows = maxRows;
    }
}
