/*
 * Base for statements the custom engine runs, holding the table space and the execution
 * configuration; the engine routes on the concrete subtype and reads memory limit and resource
 * name from this configuration.
 */
package com.lorbenex.polars.cengine.base;

import com.lorbenex.polars.execution.ExecutionConfiguration;
import com.lorbenex.polars.model.Statement;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * the super class of custom basic framework execute statements.
 *
 * @see BlockBasedExecuteStatement
 */
public class CustomExecuteStatement extends Statement {
    private final ExecutionConfiguration configuration;
    private static final Logger LOGGER = LoggerFactory.getLogger(CustomExecuteStatement.class);

    public CustomExecuteStatement(String tableSpace, ExecutionConfiguration configuration) {
        super(tableSpace);
        this.configuration = configuration;
    }


    public ExecutionConfiguration getConfiguration() {
        return configuration;
    }
}
