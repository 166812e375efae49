/*
 * Abstract base for configuration statements; it passes only the table space up to Statement.
 */
package com.lorbenex.polars.model;

/**
 * Configuration statement
 *
 */
public abstract class ConfStatement extends Statement {

    public ConfStatement(String tableSpace) {
        super(tableSpace);
    }
}
