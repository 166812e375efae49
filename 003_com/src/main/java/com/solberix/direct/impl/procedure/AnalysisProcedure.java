/*
 * Runs a BaseCriteria through SourceSqlCacheEngine.DIRECT, returning an empty model when the
 * entity has no fields and converting criteria with define formulas into a table first.
 */
package com.solberix.direct.impl.procedure;

import com.solberix.api.criterion.BaseCriteria;
import com.solberix.api.criterion.Table;
import com.solberix.api.model.DataModel;
import com.solberix.impl.datamodel.EmptyDataModel;
import com.solberix.procedure.TagProcedure;
import com.solberix.procedure.tag.Tag;
import com.solberix.selector.DefineHelper;
import com.solberix.selector.QueryHandler;
import com.solberix.selector.api.DirectCoreServiceFactory;
import com.solberix.selector.api.DirectCriteria;
import com.solberix.selector.api.cache.SourceSqlCacheEngine;
import com.solberix.utils.CollectionUtils;

public class AnalysisProcedure implements TagProcedure<BaseCriteria, DataModel> {

    @Override
    public DataModel process(BaseCriteria criteria) {
        if(CollectionUtils.isEmpty(criteria.getEntity().getFields())){
            return EmptyDataModel.create();
        }else {
            // Criteria with define formulas are translated to a DirectCriteria and then to a Table
            // by the direct engine, and that table is executed instead of the criteria.
            if(DefineHelper.hasDefineFormula(criteria)){
                DirectCriteria directCriteria = new QueryHandler().buildDirectCriteria(criteria);
                Table table = DirectCoreServiceFactory.engine().toTable(directCriteria);
                 return SourceSqlCacheEngine.DIRECT.execute(table);
            }else {
                return SourceSqlCacheEngine.DIRECT.execute(criteria);
            }

        }
    }

    @Override
    public Tag handleTag(BaseCriteria criteria) {
        // The tag comes from Tag.make() on every call and does not depend on the criteria.
        return Tag.make();
    }
}
