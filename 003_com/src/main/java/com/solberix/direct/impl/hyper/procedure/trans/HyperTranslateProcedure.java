/*
 * Base of the translate steps: the pipe function returns the incoming data model unchanged, and
 * each step is tagged TO_CRITERIA, so subclasses supply only the criteria translation.
 */
package com.solberix.direct.impl.hyper.procedure.trans;

import com.solberix.api.model.DataModel;
import com.solberix.procedure.AbstractEngineRecordPipeProcedure;
import com.solberix.procedure.tag.Tag;
import com.solberix.selector.api.hyper.HyperCriteria;

public abstract class HyperTranslateProcedure<R2> extends AbstractEngineRecordPipeProcedure<HyperCriteria, R2, DataModel, DataModel> {
    public HyperTranslateProcedure() {
        super((c, r) -> r, Tag.make("TO_CRITERIA"));
    }
}
