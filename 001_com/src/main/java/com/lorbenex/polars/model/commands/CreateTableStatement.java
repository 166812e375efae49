/*
 * Creates a table from a full snapshot definition, optionally with an if-exists flag. The
 * tablespace is taken from the definition itself.
 */
package com.lorbenex.polars.model.commands;

import com.lorbenex.polars.core.SnapTable;
import com.lorbenex.polars.model.DDLStatement;
import com.lorbenex.polars.report.common.base.Objects;
import com.lorbenex.polars.report.common.base.Preconditions;

public class CreateTableStatement extends DDLStatement {
    private final SnapTable snapTableDefinition;
    private final boolean ifExistsClause;

    public CreateTableStatement(String schemaName, SnapTable snapTableDefinition) {
        // The two-argument form sets the if-exists flag to false.
        this(schemaName, snapTableDefinition, false);
    }

    public CreateTableStatement(String schemaName, SnapTable snapTableDefinition, boolean ifExistsClause) {
        super(snapTableDefinition.tablespace, schemaName);
        // The schema must match the definition's schema, compared null-safely. Example: schema "a"
        // with a definition in schema "b" fails with "schema:[a] but table:[b]".
        Preconditions.checkArgument(Objects.equal(schemaName, snapTableDefinition.schemaName),
                "schema:[%s] but table:[%s]", schemaName, snapTableDefinition.schemaName);
        this.snapTableDefinition = snapTableDefinition;
        this.ifExistsClause = ifExistsClause;
    }

    @Override
    public boolean supportsTransactionAutoCreate() {
        return true;
    }

    public SnapTable getSnapTableDefinition() {
        return snapTableDefinition;
    }

    public boolean isIfExistsClause() {
        return ifExistsClause;
    }
}
