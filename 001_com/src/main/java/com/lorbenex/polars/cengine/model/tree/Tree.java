package com.lorbenex.polars.cengine.model.tree;

import com.lorbenex.polars.spi.data.KnownSize;

import java.io.Serializable;

/**
 * 作用:提供两个最基本的功能, 获取所有的汇总信息, 提供树的结构
 *
 */
public interface Tree extends Serializable, KnownSize {
	/**
	 * 获取每一个节点的summary信息
	 *
	 * @param summaryIndex
	 * @return
	 */
	double getSummary(int summaryIndex);

	/**
	 * 获取当前节点的值
	 *
	 * @return
	 */
	Object getValue();

	/**
	 * 获取指定下标的子节点
	 *
	 * @param index 子节点下标
	 * @return
	 */
	Tree getNode(int index);

	/**
	 * 获取指定值的子节点
	 *
	 * @param key 子节点的值
	 * @return
	 */
	Tree getNode(Object key);

	/**
	 * 当前节点的子节点数
	 *
	 * @return
	 */
	int getSize();

	/**
	 * 获取当前节点的有效summary的个数
	 *
	 * @return
	 */
	int getSummarySize();
}
