/*
 * Pipeline step under the fixed tag "widgetLegalRefresh" that passes on the criteria after
 * WindowLegalRefresher has rewritten them. It overrides only nextCriteria.
 */
package com.solberix.selector.impl.procedure;

import com.solberix.api.model.DataModel;
import com.solberix.procedure.AbstractEngineRecordPipeProcedure;
import com.solberix.procedure.tag.Tag;
import com.solberix.selector.api.DirectCriteria;
import com.solberix.selector.helper.WindowLegalRefresher;

public class WindowLegalRefreshProcedure extends AbstractEngineRecordPipeProcedure<DirectCriteria, DirectCriteria, DataModel, DataModel> {

    public WindowLegalRefreshProcedure() {
        super((c, r) -> r, Tag.make("widgetLegalRefresh"));
    }

    @Override
    public DirectCriteria nextCriteria(DirectCriteria criteria) {
        // A new refresher is built for each call, so no state is kept between calls.
        return new WindowLegalRefresher(criteria).refresh();
    }

}
