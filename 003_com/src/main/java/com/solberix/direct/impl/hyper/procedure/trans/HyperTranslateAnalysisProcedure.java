/*
 * Pipeline step that turns a hyper criteria into an analysis criteria through
 * HyperTranslateAnalysisHelper, while the base class passes the data model through unchanged.
 */
package com.solberix.direct.impl.hyper.procedure.trans;

import com.solberix.selector.api.AnalysisCriteria;
import com.solberix.selector.api.hyper.HyperCriteria;

public class HyperTranslateAnalysisProcedure extends HyperTranslateProcedure<AnalysisCriteria> {


    @Override
    public AnalysisCriteria nextCriteria(HyperCriteria hyperCriteria) {
        return translate(hyperCriteria);
    }

    private AnalysisCriteria translate(HyperCriteria hyperCriteria) {
        return HyperTranslateAnalysisHelper.translate(hyperCriteria);
    }

}
