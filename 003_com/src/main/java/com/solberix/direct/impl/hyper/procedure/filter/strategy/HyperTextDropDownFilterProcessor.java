/*
 * Decides, for a text drop-down filter, whether the cached result of the same query without its
 * filter can be reused. It always reports a single dimension. A cache check first strips the
 * filter from the criteria, then builds direct criteria through the text cache procedure, then
 * asks the SQL cache procedure for a data model. That model counts as a hit only if it is present
 * and small enough.
 */
package com.solberix.direct.impl.hyper.procedure.filter.strategy;

import com.solberix.api.model.DataModel;
import com.solberix.config.SystemConfigManager;
import com.solberix.direct.impl.hyper.procedure.DirectHyperProcedures;
import com.solberix.direct.impl.procedure.Procedures;
import com.solberix.selector.api.DirectCriteria;
import com.solberix.selector.api.hyper.HyperCriteria;
import com.fr.record.analyzer.EnableMetrics;

@EnableMetrics
public class HyperTextDropDownFilterProcessor extends HyperDropDownFilterProcessor {

    @Override
    protected boolean onlyOneDimension(HyperCriteria criteria) {
        return true;
    }

    @Override
    protected boolean hitCacheWithoutFilter(HyperCriteria hyperCriteria) {
        // When the system config turns off the hyper drop-down filter, the cache is never
        // consulted and the result is always a miss.
        if (!SystemConfigManager.getSystemConfig().isUseHyperDropDownFilter()) {
            return false;
        }
        HyperCriteria criteriaWithoutFilter = pruneFilter(hyperCriteria);
        DirectCriteria directCriteria = DirectHyperProcedures.textHitDataModelCacheWithoutFilter().nextCriteria(criteriaWithoutFilter);
        DataModel dataModel = Procedures.getSqlCacheHitProcedure().process(directCriteria);
        return isHit(dataModel);
    }

    private boolean isHit(DataModel dataModel) {
        // A hit needs at most 10000 rows: a cached model of 10000 rows counts, one of 10001 does
        // not.
        return dataModel != null && dataModel.getRowSize() < 10001;
    }
}
