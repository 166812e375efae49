package com.solberix.api.model;

import com.solberix.api.bicriteria.page.PageInfo;

/**
 * A tree that carries the paging state it was cut with.
 */
public interface PageInfoTree extends Tree {

    PageInfo getPageInfo();
}
