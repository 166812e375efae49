package com.solberix.spider.impl.helper;

import com.solberix.api.criterion.BaseCriteria;

/**
 * Tells ETL sources stored in spider from outside sources that supply their own rows.
 */
public class ETLSourceHelper {

    /**
     * Whether the source table of the ETL is read from spider storage.
     */
    public static boolean isSpiderSource(BaseCriteria basicTableCriteria) {
        return SpiderExecHelper.spiderSupport(basicTableCriteria.getEntity());
    }
}
