/*
 * Builds a RowStream for a query criteria. A static routing procedure picks a StreamDataModel for
 * the criteria's entity, and the projection list supplies the column names and types wrapped
 * around that model. Only plain source entities get a model. Other entities match only the
 * catch-all strategy, which logs the entity and throws UnsupportedCriteriaException.
 */
package com.solberix.spider.impl.helper;

import com.solberix.api.criterion.BaseCriteria;
import com.solberix.api.criterion.entity.SourceEntity;
import com.solberix.api.criterion.projection.Projection;
import com.solberix.api.datamodel.StreamDataModel;
import com.solberix.constant.Type;
import com.solberix.exception.UnsupportedCriteriaException;
import com.solberix.impl.criterion.entity.AbstractAnalysisEntity;
import com.solberix.procedure.routing.AbstractStrategyProcedure;
import com.solberix.procedure.routing.RoutingProcedure;
import com.solberix.spider.api.SpiderEntity;
import com.solberix.spider.api.SpiderLimitEntity;
import com.solberix.spider.etl.common.RowStream;
import com.solberix.spider.impl.etl.stream.DataModelRowStream;
import com.solberix.spider.impl.strategy.SourceEntityStreamDataModel;
import com.fr.log.FineLoggerFactory;

import java.util.List;

public class RowStreamHelper {

    public static RoutingProcedure<BaseCriteria, StreamDataModel> routingProcedure = new RoutingProcedure<>();

    static {
        routingProcedure.register(new AbstractStrategyProcedure<>(
                RowStreamHelper::isSourceEntity,
                criteria -> new SourceEntityStreamDataModel((SourceEntity) criteria.getEntity(), criteria.getProjections())
        ));
        // Matches any criteria, so it covers every entity that isSourceEntity rejects. It never
        // returns a model; it always throws.
        routingProcedure.register(new AbstractStrategyProcedure<>(
                c -> true,
                c -> {
                    FineLoggerFactory.getLogger().error("Unsupport Entity: {}", c.getEntity());
                    throw new UnsupportedCriteriaException();
                }
        ));
    }

    public static RowStream createRowStream(BaseCriteria baseCriteria) {
        StreamDataModel streamDataModel = routingProcedure.process(baseCriteria);
        return createRowStream(baseCriteria.getProjections(), streamDataModel);
    }

    public static RowStream createRowStream(List<Projection> projections, StreamDataModel streamDataModel) {
        // Parallel arrays: index i holds the name and the type of projection i. For example, two
        // projections give two-element arrays in the same order.
        String[] columnNames = new String[projections.size()];
        Type[] types = new Type[projections.size()];
        for (int i = 0; i < projections.size(); i++) {
            columnNames[i] = projections.get(i).getName();
            types[i] = projections.get(i).getType();
        }

        return new DataModelRowStream(streamDataModel, columnNames, types);
    }

    private static boolean isSourceEntity(BaseCriteria baseCriteria) {
        // Entities that are also SpiderEntity, SpiderLimitEntity or AbstractAnalysisEntity are
        // excluded here and fall to the catch-all strategy.
        return baseCriteria.getEntity() instanceof SourceEntity
                && !(baseCriteria.getEntity() instanceof SpiderEntity)
                && !(baseCriteria.getEntity() instanceof SpiderLimitEntity)
                && !(baseCriteria.getEntity() instanceof AbstractAnalysisEntity);
    }

}
