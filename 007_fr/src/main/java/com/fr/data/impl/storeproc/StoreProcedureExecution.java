package com.fr.data.impl.storeproc;

import java.sql.PreparedStatement;

/**
 * The timed execution of a stored procedure call whose parameters are bound.
 */
public class StoreProcedureExecution extends com.fr.data.impl.restriction.StoreProcedureExecution {

    public StoreProcedureExecution(Object sessionNameSpace, PreparedStatement statement) {
        super(sessionNameSpace, statement);
    }
}
