package com.solberix.spider.impl.etl;

import com.solberix.api.etl.ETLContext;
import com.solberix.api.etl.ETLExecutor;
import com.solberix.api.criterion.Table;
import com.solberix.api.model.DataModel;
import com.solberix.selector.etl.executor.ETLExecutorManager;

import java.util.Optional;

/**
 * Runs an ETL context in this process with the executor the ETL executor manager gives for it.
 */
public class DefaultETLExecutor implements ETLExecutor {

    private final ETLContext etlContext;

    public DefaultETLExecutor(ETLContext etlContext) {
        this.etlContext = etlContext;
    }

    @Override
    public DataModel execute() {
        return ETLExecutorManager.INSTANCE.createEtlExecutor(etlContext).execute();
    }

    @Override
    public Optional<Table> process() {
        return ETLExecutorManager.INSTANCE.createEtlExecutor(etlContext).process();
    }
}
