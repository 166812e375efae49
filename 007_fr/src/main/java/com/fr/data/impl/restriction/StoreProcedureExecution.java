/*
 * Runs a prepared call whose parameters are already bound, so that a timeout can cancel and close
 * that statement.
 */
package com.fr.data.impl.restriction;

import java.sql.PreparedStatement;
import java.sql.Statement;

/**
 * 执行已绑定参数的存储过程调用
 */
public class StoreProcedureExecution extends AbstractStatementExecution<Boolean> {

    private final PreparedStatement statement;

    public StoreProcedureExecution(Object sessionNameSpace, PreparedStatement statement) {
        super(sessionNameSpace);
        this.statement = statement;
    }

    @Override
    public Boolean execute() throws Exception {
        // True when the first result is a result set; false for an update count or no result.
        return statement.execute();
    }

    @Override
    protected Statement currentStatement() {
        return statement;
    }
}
