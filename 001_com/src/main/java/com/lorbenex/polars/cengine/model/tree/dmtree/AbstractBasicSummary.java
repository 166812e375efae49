/*
 * Lazily computes and caches one summary value per tree node, keyed by tree column and info index.
 * Columns from the unique column onward read the data model cell at row infoIndex and column
 * colOfDataModel. Earlier columns are filled by the subclass's summary method.
 */
package com.lorbenex.polars.cengine.model.tree.dmtree;

import com.lorbenex.polars.cengine.model.utils.DataModelUtils;
import com.lorbenex.polars.cengine.model.utils.NullUtils;

import java.util.Arrays;

abstract class AbstractBasicSummary implements Summary {
	/**
	 * 用于存取指定的某一个值的summary情况
	 */
	protected double[][] summary;

	/**
	 * summary所属的组结构的信息
	 */
	protected TreeArrayInfo info;
	/**
	 * summary在datamodel中的位置
	 */
	protected int colOfDataModel;

	protected AbstractBasicSummary() {
	}

	AbstractBasicSummary(TreeArrayInfo treeArrayInfo, int colOfDataModel) {
		summary = new double[treeArrayInfo.getTreeDepth()][];
		this.colOfDataModel = colOfDataModel;
		this.info = treeArrayInfo;
		// Example: depth 3 with column deeps 1, 4 and 10 gives arrays of 1, 4 and 10 slots.
		for (int col = 0; col < summary.length; col++) {
			summary[col] = new double[this.info.getColumnDeep(col)];
			// Every slot starts as NaN, and a slot is filled only when NullUtils.isIllegal flags
			// its current value.
			Arrays.fill(summary[col], Double.NaN);
		}
	}

	/**
	 * 获取指定值的Summary值
	 *
	 * @param col 列
	 * @param pos 行, 深度
	 * @return summary值
	 */
	@Override
	public double getSummary(int col, int pos) {
		int infoIndex = info.getInfoIndex(col, pos);
		if (info.isAfterEqualsUniqueColumn(col)) {
			// An empty data model has no row to read, so the root returns initialRootValue and
			// nothing is cached.
			if (col == 0 && DataModelUtils.isEmpty(info.getDataModel())) {
				return initialRootValue();
			}
			if (NullUtils.isIllegal(summary[col][infoIndex])) {
				summary[col][infoIndex] = info.getDataModel().getDouble(infoIndex, colOfDataModel);
			}
			return summary[col][infoIndex];
		}
		if (NullUtils.isIllegal(summary[col][infoIndex])) {
			summary(col, infoIndex);
		}
		return summary[col][infoIndex];
	}

	@Override
	public void flush() {
	}

	/**
	 * Must store its result in summary[col][infoIndex], because getSummary returns that slot after
	 * calling this method.
	 */
	protected abstract void summary(int col, int infoIndex);

	protected abstract double initialRootValue();
}
