package com.lorbenex.polars.safe;

/**
 * 环境检查子项
 */
public interface EnvItem {

	/**
	 * 项目名称
	 */
	String getItemName();

	/**
	 * 是否ok
	 */
	boolean ok();
}
