/*
 * Sets a statement execute service on a given context and returns that same context. The service
 * is fetched from the supplier on every inject call, not at construction.
 */
package com.lorbenex.polars.core;

import com.lorbenex.polars.io.Context;

import java.util.function.Supplier;

public class SystemServicePill {
    private final Supplier<StatementExecuteService> statementExecuteServiceSupplier;

    public SystemServicePill(Supplier<StatementExecuteService> statementExecuteServiceSupplier) {
        this.statementExecuteServiceSupplier = statementExecuteServiceSupplier;
    }

    public Context inject(Context context) {
        context.setStatementExecuteService(statementExecuteServiceSupplier.get());
        return context;
    }
}
