package com.solberix.selector.etl.executor;

import com.solberix.api.etl.ETLContext;
import com.solberix.api.etl.ETLExecutor;
import com.solberix.api.etl.ETLExecutorFactory;

/**
 * Enum singleton that passes executor creation to a replaceable factory, which starts as
 * EngineETLExecutorFactory; register swaps the factory and reset restores the default.
 */
public enum ETLExecutorManager implements ETLExecutorFactory {

    INSTANCE;

    /**
     * Every user of INSTANCE shares this field, so a register call affects all later
     * createEtlExecutor calls until reset.
     */
    private ETLExecutorFactory factory = new EngineETLExecutorFactory();

    public void register(ETLExecutorFactory etlExecutorFactory) {
        this.factory = etlExecutorFactory;
    }

    @Override
    public ETLExecutor createEtlExecutor(ETLContext etlContext) {
        return factory.createEtlExecutor(etlContext);
    }

    public void reset() {
        this.factory = new EngineETLExecutorFactory();
    }

}
