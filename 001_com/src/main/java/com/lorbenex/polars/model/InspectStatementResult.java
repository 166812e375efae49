/*
 * Carries the text of an inspect. Only toString exposes it, returned under an "InspectResult:"
 * header line.
 */
package com.lorbenex.polars.model;

/**
 * Result of an inspect.
 *
 */
public class InspectStatementResult extends StatementResult {

    private final String info;

    public InspectStatementResult(long transactionId, String info) {
        super(transactionId);
        this.info = info;
    }

    @Override
    public String toString() {
        return "InspectResult:\n" + info;
    }

}
