/*
 * Cross-tab expanding processor; operate wraps the table in an OffsetCrossTab carrying the offset
 * array and dimension count from this instance's last expand call.
 */
package com.solberix.direct.impl.hyper.procedure.expand;

import com.solberix.api.model.CrossTab;
import com.solberix.direct.impl.bi.model.cross.OffsetCrossTab;

public class CrossExpandSummaryProcessor extends AbstractExpandSummaryProcessor<CrossTab> {

    public CrossExpandSummaryProcessor() {
        super();
    }


    /**
     * 把交叉表包一次
     *
     * @param crossTab 交叉表
     * @return OffsetCrossTab
     */
    @Override
    public CrossTab operate(CrossTab crossTab) {
        return new OffsetCrossTab(crossTab,offset,dimensionSize);

    }
}
