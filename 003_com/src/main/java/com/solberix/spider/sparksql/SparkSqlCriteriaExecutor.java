package com.solberix.spider.sparksql;

import com.solberix.api.datamodel.StreamDataModel;
import com.solberix.exception.UnsupportedEngineException;
import com.solberix.spider.common.criteria.StreamCriteria;
import com.solberix.spider.impl.strategy.StreamDataModelCreationStrategyFactory;

/**
 * Runs a stream query of the engine.
 */
public class SparkSqlCriteriaExecutor {

    private final StreamCriteria criteria;

    public SparkSqlCriteriaExecutor(StreamCriteria criteria) {
        this.criteria = criteria;
    }

    /**
     * The rows of the query as a stream, made by the stream strategy registered for its entity.
     */
    public StreamDataModel executorForStream() {
        return StreamDataModelCreationStrategyFactory.create(criteria)
                .orElseThrow(() -> new UnsupportedEngineException("no stream for entity " + criteria.getEntity()));
    }
}
