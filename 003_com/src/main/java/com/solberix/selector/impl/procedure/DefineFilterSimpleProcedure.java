/*
 * A pipeline step that rewrites the defined filters of a DirectCriteria through
 * DefineFilterHandleCriteriaTranslator, with no tag given, and passes the DataModel through.
 */
package com.solberix.selector.impl.procedure;

import com.solberix.api.model.DataModel;
import com.solberix.procedure.AbstractEngineRecordPipeProcedure;
import com.solberix.selector.api.DirectCriteria;
import com.solberix.selector.helper.def.DefineFilterHandleCriteriaTranslator;
import com.solberix.selector.translator.helper.ModelHelper;

public class DefineFilterSimpleProcedure extends AbstractEngineRecordPipeProcedure<DirectCriteria, DirectCriteria, DataModel, DataModel> {
    public DefineFilterSimpleProcedure() {
        super((c, r) -> r);
    }

    @Override
    public DirectCriteria nextCriteria(DirectCriteria criteria) {
        // Criteria whose table has a model are left alone; only the others are rewritten.
        if (ModelHelper.hasModel(criteria.getTable())) {
            return criteria;
        }
        return new DefineFilterHandleCriteriaTranslator(criteria).refresh();
    }
}
