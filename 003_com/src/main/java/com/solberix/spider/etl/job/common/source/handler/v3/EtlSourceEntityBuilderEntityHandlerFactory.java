package com.solberix.spider.etl.job.common.source.handler.v3;

import com.solberix.api.criterion.entity.Entity;
import com.solberix.spider.etl.job.common.EtlExecuteContext;

import java.util.Optional;

/**
 * Creates the handler for the source entity of an ETL; empty when there is no entity.
 */
public class EtlSourceEntityBuilderEntityHandlerFactory {

    public static final EtlSourceEntityBuilderEntityHandlerFactory INSTANCE = new EtlSourceEntityBuilderEntityHandlerFactory();

    private EtlSourceEntityBuilderEntityHandlerFactory() {
    }

    public Optional<EtlSourceEntityBuilderEntityHandler> createHandler(Entity entity, EtlExecuteContext context) {
        if (entity == null) {
            return Optional.empty();
        }
        return Optional.of(new EtlSourceEntityBuilderEntityHandler(entity, context));
    }
}
