/*
 * Base class for every result in this package. It passes 0L to the StatementResult constructor, so
 * each subclass starts from that same value.
 */
package com.lorbenex.polars.lake.base.result;

import com.lorbenex.polars.model.StatementResult;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PdlStatementResult extends StatementResult {
    private static final Logger LOGGER = LoggerFactory.getLogger(PdlStatementResult.class);
    public PdlStatementResult() {
        super(0L);
    }
}
