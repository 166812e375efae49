/*
 * Adapts stream criteria into a streaming query. It normalizes the criteria through the stream
 * query builder and parses them into a RelationNode with a new parser context. It then runs
 * streamTaskQuery on a new default-space DataQuery. Tracing annotations record each call under the
 * CONNECTOR domain.
 */
package com.solberix.adapt.query;

import com.lorbenex.polars.api.relation.RelationNode;
import com.solberix.adapt.model.api.MetaStreamDataModel;
import com.solberix.adapt.parser.impl.BaseCriteriaParser;
import com.solberix.adapt.parser.impl.ParserContext;
import com.solberix.api.datamodel.StreamDataModel;
import com.solberix.spider.common.criteria.StreamCriteria;
import com.solberix.spider.db.builder.Builders;

import java.util.function.Function;

import org.apache.skywalking.apm.toolkit.trace.Trace;
import org.apache.skywalking.apm.toolkit.trace.TraceDomain;

@TraceDomain("CONNECTOR")
public class PolarsStreamExecEngine implements Function<StreamCriteria, StreamDataModel> {
    @Override
    @Trace
    public MetaStreamDataModel apply(StreamCriteria streamCriteria) {
        streamCriteria = Builders.streamQuery(streamCriteria).build();
        RelationNode relationNode = new BaseCriteriaParser().parse(streamCriteria, ParserContext.create());
        // get() throws NoSuchElementException if the result is empty. Each call uses a new
        // DataQuery and therefore its own transaction.
        return DataQuery.getInstance().streamTaskQuery("streamTaskQuery", relationNode).get();
    }
}
