/*
 * A pipeline step for AnalysisCriteria that fills in earlier-period details through
 * DefineEarlierFillHelper and passes the DataModel through unchanged.
 */
package com.solberix.selector.impl.procedure;

import com.solberix.api.model.DataModel;
import com.solberix.config.SystemConfigManager;
import com.solberix.procedure.AbstractEngineRecordPipeProcedure;
import com.solberix.procedure.tag.Tag;
import com.solberix.selector.api.AnalysisCriteria;
import com.solberix.selector.helper.def.DefineEarlierFillHelper;

public class DefineEarlierFillDetailProcedure extends AbstractEngineRecordPipeProcedure<AnalysisCriteria, AnalysisCriteria, DataModel, DataModel> {

    public DefineEarlierFillDetailProcedure() {
        super((c, r) -> r, Tag.make("defineEarlierFillDetail"));
    }

    @Override
    public AnalysisCriteria nextCriteria(AnalysisCriteria criteria) {
        // When the system config turns off autoEarlier, the criteria pass through unchanged and
        // the helper is not called.
        if (!SystemConfigManager.getSystemConfig().autoEarlier()) {
            return criteria;
        }
        return DefineEarlierFillHelper.refreshCriteria(criteria);
    }
}
