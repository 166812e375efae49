/*
 * Base class of every statement in this package. Its constructor always passes NO_TABLE_SPACE to
 * Statement, so no subclass names a table space through the base.
 */
package com.lorbenex.polars.lake.base.statement;

import com.lorbenex.polars.model.Statement;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PdlStatement extends Statement {
    public static final String NO_TABLE_SPACE = "No_Table_Space";
    private static final Logger LOGGER = LoggerFactory.getLogger(PdlStatement.class);

    public PdlStatement() {
        super(NO_TABLE_SPACE);
    }
}
