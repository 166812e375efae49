package com.solberix.spider.impl.tree.page.utils;

/**
 * Helpers for paging trees; the same as the direct ones.
 */
public class PageUtils extends com.solberix.direct.impl.tree.page.utils.PageUtils {
}
