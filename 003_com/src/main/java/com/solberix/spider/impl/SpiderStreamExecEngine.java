/*
 * Runs stream criteria on Spark SQL: the criteria pass through SparkJoinTransformer and are
 * rebuilt as a stream query, and the result is executed for a streamed data model.
 */
package com.solberix.spider.impl;

import com.solberix.api.datamodel.StreamDataModel;
import com.solberix.spider.common.criteria.StreamCriteria;
import com.solberix.spider.db.builder.Builders;
import com.solberix.spider.sparksql.SparkSqlCriteriaExecutor;

import java.util.function.Function;

public class SpiderStreamExecEngine implements Function<StreamCriteria, StreamDataModel> {
    @Override
    public StreamDataModel apply(StreamCriteria streamCriteria) {
        streamCriteria = Builders.streamQuery(new SparkJoinTransformer().apply(streamCriteria)).build();
        return new SparkSqlCriteriaExecutor(streamCriteria).executorForStream();
    }
}
