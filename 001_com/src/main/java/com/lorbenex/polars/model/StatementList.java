/*
 * Groups statements that all belong to one table space into a single statement.
 */
package com.lorbenex.polars.model;

import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.report.common.collect.ImmutableList;

import java.util.List;

public class StatementList extends Statement {
    private final List<Statement> statements;

    public StatementList(String tableSpace, List<Statement> statements) {
        super(tableSpace);
        // The list is copied into an immutable list, so later changes to the caller's list are not
        // seen and the list that getStatements returns cannot be modified.
        this.statements = ImmutableList.copyOf(statements);
        statements.forEach(s -> Preconditions.checkArgument(tableSpace.equals(s.tableSpace)));
    }

    public List<Statement> getStatements() {
        return statements;
    }
}
