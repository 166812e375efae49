/*
 * Dashboard cache policy for column loading: each method answers one yes/no question about a
 * column reader and its load context, and StrategyFactory returns this policy for dashboard tasks.
 */
package com.lorbenex.spider.column.load.strategy;

import com.lorbenex.spider.column.LoadContext;
import com.lorbenex.utils.DicConstants;
import com.solberix.api.model.ColReadService;
import com.solberix.spider.zcube.column.seq.AbsSeqColReadService;

public class DashboardLoadStrategy implements LoadStrategy {

    @Override
    public boolean useDicIndexCache(ColReadService columnRandomRead, LoadContext loadContext) {
        // The dictionary index cache is used only for grouped, low-cardinality columns.
        return columnRandomRead.hasGroup() && loadContext.isLowCard();
    }

    @Override
    public boolean cacheCountSeqCol(ColReadService columnRandomRead,LoadContext loadContext) {
        // Same rule as the ETL strategy.
        return DicConstants.useCountColCache && loadContext.isCountCol() && (columnRandomRead instanceof AbsSeqColReadService);
    }

    @Override
    public boolean useNumberCache(ColReadService columnRandomRead, LoadContext loadContext) {
        return DicConstants.useNumberDic;
    }

}
