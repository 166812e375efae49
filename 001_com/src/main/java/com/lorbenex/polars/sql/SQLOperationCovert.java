/*
 * Turns a planned SQL statement into an ExternalOperatorsStatement that keeps the same table space
 * and replaces the plan with operators.
 */
package com.lorbenex.polars.sql;

import com.lorbenex.polars.model.commands.ExternalOperatorsStatement;
import com.lorbenex.polars.model.commands.SQLPlannedOperationStatement;
import com.lorbenex.polars.model.planner.P2O;
import com.lorbenex.polars.model.planner.P2XContext;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SQLOperationCovert {
    private static final Logger LOGGER = LoggerFactory.getLogger(SQLOperationCovert.class);

    public static ExternalOperatorsStatement covert(SQLPlannedOperationStatement sqlPlannedOperationStatement) {
        // The root plan operator is visited by a new P2O with a new P2XContext on each call, so no
        // conversion state is shared between statements.
        return new ExternalOperatorsStatement(
                sqlPlannedOperationStatement.getTableSpace(),
                sqlPlannedOperationStatement.getRootOp().accept(new P2O(), new P2XContext())
        );
    }
}
