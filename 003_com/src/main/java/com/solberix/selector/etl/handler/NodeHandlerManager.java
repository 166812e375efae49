/*
 * Singleton entry point that looks up handlers by ETL type, delegating every lookup to an inner
 * factory that starts as the default one.
 */
package com.solberix.selector.etl.handler;

import com.solberix.api.operator.type.ETLType;

/**
 * etl处理的对外暴露的工厂
 */
public enum NodeHandlerManager implements NodeHandlerFactory {
    INSTANCE;

    private NodeHandlerFactory factory = new DefaultNodeHandlerFactory();

    private void register(NodeHandlerFactory factory) {
        this.factory = factory;
    }


    @Override
    public NodeHandler getHandler(ETLType etlType) {
        return factory.getHandler(etlType);
    }
}
