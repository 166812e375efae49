/*
 * Pipeline step for AnalysisCriteria that sends downstream the criteria rewritten by
 * AnalysisCriteriaDuplicateHandle. It then wraps the downstream model in a FilterDataModel driven
 * by the handle's offset.
 */
package com.solberix.direct.impl.direct.base.procedure;

import com.solberix.api.model.DataModel;
import com.solberix.procedure.AbstractEngineRecordPipeProcedure;
import com.solberix.procedure.tag.Tag;
import com.solberix.selector.api.AnalysisCriteria;
import com.solberix.selector.impl.criteria.AnalysisCriteriaDuplicateHandle;
import com.solberix.selector.impl.data.model.FilterDataModel;

public class AnalysisSameDimensionProcedure extends AbstractEngineRecordPipeProcedure<AnalysisCriteria, AnalysisCriteria, DataModel, DataModel> {
    public AnalysisSameDimensionProcedure(Tag tag) {
        // The lambda given to super returns its second argument unchanged.
        super((c, r) -> r, tag);
    }

    @Override
    public AnalysisCriteria nextCriteria(AnalysisCriteria analysisCriteria) {
        AnalysisCriteriaDuplicateHandle handle = new AnalysisCriteriaDuplicateHandle(analysisCriteria);
        return handle.getResult();
    }

    @Override
    protected DataModel operate(AnalysisCriteria analysisCriteria, AnalysisCriteria nextCriteria, DataModel dataModel) {
        // The handle is rebuilt from the original criteria rather than taken from nextCriteria, so
        // it must give an offset that matches the criteria sent downstream for the same input.
        AnalysisCriteriaDuplicateHandle handle = new AnalysisCriteriaDuplicateHandle(analysisCriteria);
        return new FilterDataModel(dataModel, handle.getOffset());
    }
}
