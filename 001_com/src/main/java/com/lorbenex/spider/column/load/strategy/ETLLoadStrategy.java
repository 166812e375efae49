/*
 * Cache policy used for every task type other than dashboard. The dictionary index cache needs a
 * cache-flagged, grouped column. When the global dictionary switch is on, or the reader is not a
 * dictionary reader, the load context must also be a group key.
 */
package com.lorbenex.spider.column.load.strategy;

import com.lorbenex.spider.column.LoadContext;
import com.lorbenex.utils.DicConstants;
import com.solberix.api.model.ColReadService;
import com.solberix.spider.zcube.column.dic.AbsDicColReadService;
import com.solberix.spider.zcube.column.seq.AbsSeqColReadService;

public class ETLLoadStrategy implements LoadStrategy {

    @Override
    public boolean useDicIndexCache(ColReadService columnRandomRead, LoadContext loadContext) {
        //先判断是不是低基列
        if (columnRandomRead instanceof AbsDicColReadService) {
            // A dictionary reader must also report that its groups can be cached.
            boolean canUseDicCache = loadContext.isCacheCol() && columnRandomRead.hasGroup() && ((AbsDicColReadService) columnRandomRead).canGroupCache();
            if (DicConstants.useDic) {
                //分组服务的话，需要用有业务过滤和分桶的groupkey进行缓存
                return canUseDicCache && loadContext.isGroupKey();
            } else {
                return canUseDicCache;
            }
        } else {
            //如果不是低基列（或者说不是一个dic列），需要被缓存时，需要用有业务过滤和分桶的groupkey进行缓存
            return loadContext.isCacheCol() && columnRandomRead.hasGroup() && loadContext.isGroupKey();
        }
    }


    @Override
    public boolean cacheCountSeqCol(ColReadService columnRandomRead, LoadContext loadContext) {
        // The count cache applies only to count columns read sequentially, and only while the
        // global switch is on.
        return DicConstants.useCountColCache && loadContext.isCountCol() && (columnRandomRead instanceof AbsSeqColReadService);
    }

    @Override
    public boolean useNumberCache(ColReadService columnRandomRead, LoadContext loadContext) {
        return DicConstants.useNumberDic;
    }
}
