/*
 * Narrows a list of row numbers to the rows matching a condition by looking values up in an
 * IndexDataModel's key index, and hands back the input rows when no index lookup is possible.
 * getFilterRowsByIndex clears emptyFlag, runs the private lookup, and then uses that flag to tell
 * an empty index result apart from a skipped lookup. Single values take one key lookup. Arrays of
 * up to GROUP_LINE values are merged through the Adapter chain, which keeps first-seen order and
 * drops duplicates. Larger arrays are merged through a mark array, which gives ascending rows.
 * emptyFlag is instance state written during each call.
 */
package com.fr.data.impl;

import com.fr.data.condition.CommonCondition;
import com.fr.general.FArray;
import com.fr.general.GeneralUtils;
import com.fr.general.data.Condition;
import com.fr.general.data.DataModel;
import com.fr.general.data.DataModelFilterProcessor;
import com.fr.general.data.TableDataException;
import com.fr.general.data.index.IndexDataModel;
import com.fr.log.FineLoggerFactory;
import com.fr.stable.ArrayUtils;
import com.fr.stable.StringUtils;
import com.fr.stable.fun.impl.AbstractProvider;
import com.fr.stable.fun.mark.API;
import com.fr.stable.script.CalculatorProvider;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

@API(level = 1)
public abstract class AbstractDataModelFilterProcessor extends AbstractProvider implements DataModelFilterProcessor {

	/**
	 * Set once the index lookup has really run, so an empty result means no row matched rather
	 * than that the index was not usable.
	 */
	private boolean emptyFlag;
	/**
	 * Number of compared values above which row sets are merged with a boolean mark array instead
	 * of a LinkedHashSet.
	 */
	private static final int GROUP_LINE = 128;

	@Override
	public int currentAPILevel() {
		return 1;
	}

	@Override
	public String mark4Provider() {
		return getClass().getName();
	}

	/**
	 * 基于索引进行过滤，无法基于索引过滤时返回原来的行
	 */
	@Override
	public int[] getFilterRowsByIndex(Condition condition, DataModel dataModel, int[] rowIndex,
			CalculatorProvider cal) {
		int[] filterRowIndex = null;
		emptyFlag = false;
		if (condition != null && dataModel instanceof IndexDataModel) {
			try {
				filterRowIndex = getRowsByIndex(condition, (IndexDataModel) dataModel, rowIndex, cal);
			} catch (TableDataException e) {
				FineLoggerFactory.getLogger().error(e.getMessage(), e);
			}
			// A non-empty index result replaces the input rows.
			if (filterRowIndex != null && filterRowIndex.length > 0) {
				return filterRowIndex;
			}
			// The lookup ran but matched nothing, so the empty result is returned instead of the
			// unfiltered rows.
			if (emptyFlag) {
				return filterRowIndex;
			}
		}
		return rowIndex;
	}

	/**
	 * 对rowIndex进行过滤, 仅在rowIndex包含全部行且条件为等于比较时基于索引字段查找，
	 * 比较值为数组且超过GROUP_LINE个时，改用标记数组汇总行号
	 */
	private int[] getRowsByIndex(Condition condition, IndexDataModel dataModel, int[] rowIndex, CalculatorProvider cal)
			throws TableDataException {
		// A null return makes the caller keep the original rows.
		if (rowIndex == null) {
			return null;
		}
		Adapter totalRows;
		// 先让每一行步部基于索引进行过滤，否则使用常规的筛选
        totalRows = new ArrayAdapter();
		if (condition instanceof CommonCondition) {
			// The index covers the whole model, so it is only used when the input is every row; an
			// already narrowed list is not filtered here.
			if (rowIndex.length != dataModel.getRowCount()) {
				return null;
			}
			CommonCondition comCondition = (CommonCondition) condition;
			// 0 为等于比较
			if (comCondition.getCompare().getOp() != 0) {
				return null;
			}
			Object objValue = comCondition.resolveRightValueOfCompare(cal).getValue();
			int columnIndex = comCondition.findColumIndexInDataModel(dataModel);
			if (columnIndex >= 0) {
				try {
					if (objValue instanceof FArray) {
						if (((FArray) objValue).length() == 0) {
							return null;
						}
						// Example: 200 values go to the mark-array merge, while 20 values go
						// through the adapter chain below.
						if (((FArray) objValue).length() > GROUP_LINE) {
							return getRowsByIndex(dataModel, (FArray) objValue, columnIndex);
						}
						for (int i = 0; i < ((FArray) objValue).length(); i++) {
							int[] rows = dataModel.getAllRowByKey(((FArray) objValue).elementAt(i), columnIndex);
							// The first add returns the looked-up adapter itself; later adds merge
							// into a SetAdapter, e.g. keys giving [3,1] and [1,5] produce [3,1,5].
							totalRows = totalRows.add(new ArrayAdapter(rows));
						}
						emptyFlag = true;
					} else if (StringUtils.isNotEmpty(GeneralUtils.objectToString(objValue))) {
						int[] rows = dataModel.getAllRowByKey(objValue, columnIndex);
						totalRows = totalRows.add(new ArrayAdapter(rows));
						emptyFlag = true;
					} else {
						return null;
					}
				} catch (Exception e) {
				}
			}
		}
		return totalRows.toArray();
	}

	/**
	 * Every row number returned by getAllRowByKey must lie in [0, rowCount), because it indexes
	 * the mark array directly.
	 */
	private int[] getRowsByIndex(IndexDataModel dataModel, FArray objValue, int columnIndex)
			throws TableDataException {
		boolean[] temp = new boolean[dataModel.getRowCount()];
		int count = 0;
		for (int i = 0; i < objValue.length(); i++) {
			int[] rows = dataModel.getAllRowByKey(objValue.elementAt(i), columnIndex);
			for (int rowIndex : rows) {
				// Counts each row only the first time it is marked, e.g. [3,1] then [1,5] gives
				// count 3 and the result [1,3,5].
				if (!temp[rowIndex]) {
					count++;
				}
				temp[rowIndex] = true;
			}
		}
		int[] rowIndex = new int[count];
		int index = 0;
		for (int i = 0; i < temp.length; i++) {
			if (temp[i]) {
				rowIndex[index++] = i;
			}
		}
		emptyFlag = true;
		return rowIndex;
	}

	/**
	 * Merges lookup results; add may return a different adapter, so callers must keep the returned
	 * one.
	 */
	private interface Adapter {
		int[] toArray();

		Adapter add(ArrayAdapter another);

	}

	private class ArrayAdapter implements Adapter {
		private int[] rows;

		ArrayAdapter() {
		}

		ArrayAdapter(int[] rows) {
			this.rows = rows;
		}

		@Override
		public int[] toArray() {
			return rows;
		}

		@Override
		public Adapter add(ArrayAdapter another) {
			if (rows == null) {
				return another;
			}
			SetAdapter set = new SetAdapter();
			set.add(this);
			set.add(another);
			return set;
		}
	}

	private class SetAdapter implements Adapter {
		/**
		 * Insertion-ordered set, so rows keep the order of the keys that first produced them.
		 */
		Set<Integer> retRowsSet = new LinkedHashSet<Integer>();

		@Override
		public Adapter add(ArrayAdapter another) {
			Collections.addAll(retRowsSet, ArrayUtils.toObject(another.toArray()));
			return this;
		}

		@Override
		public int[] toArray() {
			return ArrayUtils.toPrimitive(retRowsSet.toArray(new Integer[retRowsSet.size()]));
		}

	}
}
