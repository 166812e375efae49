/*
 * Runs a BaseCriteria as a direct source query. process returns an empty model for null criteria
 * or an empty projection list. Otherwise execute builds a Table and hands it to the DIRECT
 * SourceSqlCacheEngine with an empty ExecContext and the superMatch flag. The table comes from a
 * full DirectCriteria build when define formulas or custom grouping are present, and from
 * projection alias generation otherwise.
 */
package com.solberix.direct.impl.procedure.routing.strategy;

import com.solberix.api.criterion.BaseCriteria;
import com.solberix.api.criterion.Table;
import com.solberix.api.model.DataModel;
import com.solberix.direct.impl.executor.tier.utils.ProcessorUtils;
import com.solberix.direct.utils.visitor.BaseCriteriaHelper;
import com.solberix.impl.datamodel.EmptyDataModel;
import com.solberix.procedure.TagProcedure;
import com.solberix.selector.DefineHelper;
import com.solberix.selector.QueryHandler;
import com.solberix.selector.api.DirectCoreServiceFactory;
import com.solberix.selector.api.DirectCriteria;
import com.solberix.selector.api.ExecContext;
import com.solberix.selector.api.cache.SourceSqlCacheEngine;
import com.solberix.utils.CollectionUtils;

public class BaseSqlQueryProcedure implements TagProcedure<BaseCriteria, DataModel> {
    @Override
    public DataModel process(BaseCriteria baseCriteria) {
        // This guard also keeps superMatch from streaming a null projection list.
        if (baseCriteria == null || CollectionUtils.isEmpty(baseCriteria.getProjections())) {
            return EmptyDataModel.create();
        }
        return execute(baseCriteria);
    }

    protected DataModel execute(BaseCriteria baseCriteria) {
        Table table = getTable(baseCriteria);
        return SourceSqlCacheEngine.DIRECT.execute(table, ExecContext.emptyContext(), superMatch(baseCriteria));
    }

    private boolean superMatch(BaseCriteria baseCriteria) {
        // True only when the tier projection visitor returns true for none of the projections.
        return baseCriteria.getProjections().stream().noneMatch(pro -> pro.accept(ProcessorUtils.getTierProjectionVisitor()));
    }

    protected Table getTable(BaseCriteria baseCriteria) {
        // Either a define formula or custom group info sends the criteria through QueryHandler and
        // the engine's toTable instead of the lighter alias path.
        if (DefineHelper.hasDefineFormula(baseCriteria) || baseCriteria.getCustomGroupInfo() != null) {
            DirectCriteria directCriteria = new QueryHandler().buildDirectCriteria(baseCriteria);
            return DirectCoreServiceFactory.engine().toTable(directCriteria);
        } else {
            return BaseCriteriaHelper.generateProjectionAlias(baseCriteria);
        }
    }
}
