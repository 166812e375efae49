package com.solberix.direct.impl.tree.page.utils;

import com.solberix.api.bicriteria.page.NullPageInfo;
import com.solberix.api.bicriteria.page.PageInfo;

/**
 * Helpers for paging trees.
 */
public class PageUtils {

    /**
     * No paging is asked when the page info is missing or a NullPageInfo.
     */
    public static boolean needNotPage(PageInfo pageInfo) {
        return pageInfo == null || pageInfo instanceof NullPageInfo;
    }
}
