/*
 * Base class for direct source engines. Its execute hands the target table and execution context
 * unchanged to the subclass's doExecute and returns the resulting DataModel.
 */
package com.solberix.selector.api;

import com.solberix.api.criterion.Table;
import com.solberix.api.model.DataModel;
import com.solberix.exception.SqlEngineException;

public abstract class AbstractDirectSourceEngine implements DirectSourceEngine {
    @Override
    public DataModel execute(Table targetTable, ExecContext execContext) throws SqlEngineException {
        return doExecute(targetTable, execContext);
    }

    public abstract DataModel doExecute(Table targetTable, ExecContext execContext);

}
