/*
 * A pipeline step that rewrites a DirectCriteria through DefineAddSubCriteriaTranslator before
 * execution, tagged defineAddSubHandle.
 */
package com.solberix.selector.impl.procedure;

import com.solberix.api.model.DataModel;
import com.solberix.procedure.AbstractEngineRecordPipeProcedure;
import com.solberix.procedure.tag.Tag;
import com.solberix.selector.api.DirectCriteria;
import com.solberix.selector.helper.def.DefineAddSubCriteriaTranslator;

public class DefineAddSubTranslateProcedure extends AbstractEngineRecordPipeProcedure<DirectCriteria, DirectCriteria, DataModel, DataModel> {

    public DefineAddSubTranslateProcedure() {
        // The result function ignores the criteria and returns the DataModel unchanged.
        super((c, r) -> r, Tag.make("defineAddSubHandle"));
    }

    @Override
    public DirectCriteria nextCriteria(DirectCriteria criteria) {
        return new DefineAddSubCriteriaTranslator(criteria).refresh();
    }
}
