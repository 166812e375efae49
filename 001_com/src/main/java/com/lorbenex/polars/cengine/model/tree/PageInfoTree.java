package com.lorbenex.polars.cengine.model.tree;

import com.lorbenex.polars.cengine.model.page.PageInfo;

/**
 * 带有分页信息的tree
 *
 */
public interface PageInfoTree extends Tree {
	/**
	 * 获取分页信息
	 *
	 * @return PageInfo
	 */
	PageInfo getPageInfo();
}
