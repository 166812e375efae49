/*
 * Three questions a load asks before reading a column: may it use the dictionary index cache, the
 * count cache and the number cache.
 */
package com.lorbenex.spider.column.load.strategy;

import com.lorbenex.spider.column.LoadContext;
import com.solberix.api.model.ColReadService;

public interface LoadStrategy {

    boolean useDicIndexCache(ColReadService columnRandomRead, LoadContext loadContext);

    boolean cacheCountSeqCol(ColReadService columnRandomRead,LoadContext loadContext);

    boolean useNumberCache(ColReadService columnRandomRead, LoadContext loadContext);
}
