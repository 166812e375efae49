/*
 * The DirectCriteria counterpart of the earlier-fill step, tagged defineEarlierFill; the DataModel
 * result is returned unchanged.
 */
package com.solberix.selector.impl.procedure;

import com.solberix.api.model.DataModel;
import com.solberix.config.SystemConfigManager;
import com.solberix.procedure.AbstractEngineRecordPipeProcedure;
import com.solberix.procedure.tag.Tag;
import com.solberix.selector.api.DirectCriteria;
import com.solberix.selector.helper.def.DefineEarlierFillHelper;

public class DefineEarlierFillProcedure extends AbstractEngineRecordPipeProcedure<DirectCriteria, DirectCriteria, DataModel, DataModel> {

    public DefineEarlierFillProcedure() {
        super((k, v) -> v, Tag.make("defineEarlierFill"));
    }

    @Override
    public DirectCriteria nextCriteria(DirectCriteria criteria) {
        // Filling runs only while the system config's autoEarlier flag is on; otherwise the input
        // criteria are returned as given.
        if (!SystemConfigManager.getSystemConfig().autoEarlier()) {
            return criteria;
        }
        return DefineEarlierFillHelper.refreshCriteria(criteria);
    }
}
