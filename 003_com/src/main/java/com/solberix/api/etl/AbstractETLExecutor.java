/*
 * Base class for ETL executors: the final execute() returns an empty data model when the context
 * is null or has no operators, and only otherwise calls the subclass's doExecute.
 */
package com.solberix.api.etl;

import com.solberix.api.criterion.Table;
import com.solberix.api.model.DataModel;
import com.solberix.impl.datamodel.EmptyDataModel;
import com.solberix.utils.CollectionUtils;

import java.util.Optional;

public abstract class AbstractETLExecutor implements ETLExecutor {
    protected ETLContext etlContext;
    protected AbstractETLExecutor(ETLContext etlContext) {
        this.etlContext = etlContext;
    }

    @Override
    public final DataModel execute() {
        if (null == etlContext || CollectionUtils.isEmpty(etlContext.getETLOperatorList())) {
            return EmptyDataModel.create();
        }
        return doExecute();
    }

    @Override
    public Optional<Table> process() {
        return Optional.empty();
    }

    protected abstract DataModel doExecute();
}
