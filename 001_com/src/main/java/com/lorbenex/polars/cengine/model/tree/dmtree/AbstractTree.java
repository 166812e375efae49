/*
 * Gives each DataModelTree method listed here a body that throws UnsupportedOperationException
 * with no message. A concrete tree extends this class and overrides only the navigation, value,
 * summary and conversion methods it really supports. The class holds no state and no method calls
 * another, so there is no call order to keep, and an unsupported call fails at once rather than
 * returning a placeholder. Unlike the SortableTree defaults, these exceptions carry no class name.
 */
package com.lorbenex.polars.cengine.model.tree.dmtree;

import com.lorbenex.polars.cengine.model.datamodel.DataModel;
import com.lorbenex.polars.io.Context;

import java.util.Comparator;

/**
 * 所有的{@code DataModelTree}接口不支持的功能
 *
 */
public abstract class AbstractTree implements DataModelTree {

	/**
	 * Both sort overloads throw here, so a subclass that sorts must override each overload that
	 * its callers use.
	 */
	@Override
	public void dimensionSort(int dimensionIndex, boolean isAsc, Context context) {
		throw new UnsupportedOperationException();
	}

	@Override
	public void dimensionSort(int dimensionIndex, boolean isAsc, Comparator<String> comparator, Context context) {
		throw new UnsupportedOperationException();
	}

	/**
	 * The whole-tree row bounds and the per-position bounds below all fail until a subclass
	 * defines them.
	 */
	@Override
	public int getRowStart() {
		throw new UnsupportedOperationException();
	}

	@Override
	public int getRowEnd() {
		throw new UnsupportedOperationException();
	}

	@Override
	public int getRowStart(int column, int pos) {
		throw new UnsupportedOperationException();
	}

	@Override
	public int getRowEnd(int column, int pos) {
		throw new UnsupportedOperationException();
	}

	/**
	 * getPos, getColumn and getDimensionSize have no fallback value, not even zero.
	 */
	@Override
	public int getPos() {
		throw new UnsupportedOperationException();
	}

	@Override
	public int getColumn() {
		throw new UnsupportedOperationException();
	}

	@Override
	public int getDimensionSize() {
		throw new UnsupportedOperationException();

	}

	/**
	 * The above, group-above and below lookups all throw here, so moving between neighbouring
	 * nodes works only in subclasses.
	 */
	@Override
	public int getAbovePos(int column, int pos) {
		throw new UnsupportedOperationException();
	}

	@Override
	public int getGroupAbovePos(int column, int pos) {
		throw new UnsupportedOperationException();
	}

	@Override
	public int getBelowPos(int column, int pos) {
		throw new UnsupportedOperationException();
	}

	@Override
	public int getFirstPos(int column) {
		throw new UnsupportedOperationException();
	}

	/**
	 * Each mapping between positions, infos and value infos throws here and needs its own
	 * override.
	 */
	@Override
	public int getPosByInfo(int column, int info) {
		throw new UnsupportedOperationException();
	}

	@Override
	public int getFatherInfo(int column, int pos) {
		throw new UnsupportedOperationException();
	}

	@Override
	public int getChildStart(int column, int info) {
		throw new UnsupportedOperationException();
	}

	@Override
	public int getChildEnd(int column, int info) {
		throw new UnsupportedOperationException();
	}

	@Override
	public int compareValue(int column, int info1, int info2) {
		throw new UnsupportedOperationException();
	}

	@Override
	public int getInfoByPos(int column, int pos) {
		throw new UnsupportedOperationException();
	}

	@Override
	public int getInfoByValueInfo(int column, int value) {
		throw new UnsupportedOperationException();
	}

	@Override
	public int getValueInfoByInfo(int column, int info) {
		throw new UnsupportedOperationException();
	}

	@Override
	public int getColumnDeep(int column) {
		throw new UnsupportedOperationException();
	}

	@Override
	public Object getValue(int column, int pos) {
		throw new UnsupportedOperationException();
	}

	/**
	 * Summary reads, averages and the local and global top-N and bottom-N masks all throw; none of
	 * them falls back on another.
	 */
	@Override
	public double getSummary(int column, int pos, int summaryIndex) {
		throw new UnsupportedOperationException();
	}

	@Override
	public double[] getAvgSummary(int column, int summaryIndex) {
		throw new UnsupportedOperationException();
	}

	@Override
	public boolean[] getTopNSummary(int column, int summaryIndex, int n) {
		throw new UnsupportedOperationException();
	}

	@Override
	public boolean[] getBottomNSummary(int column, int summaryIndex, int n) {
		throw new UnsupportedOperationException();
	}

	@Override
	public boolean[] getGlobalTopNSummary(int column, int summaryIndex, int n) {
		throw new UnsupportedOperationException();
	}

	@Override
	public boolean[] getGlobalBottomNSummary(int column, int summaryIndex, int n) {
		throw new UnsupportedOperationException();
	}

	/**
	 * Conversion back to data models and the row index likewise have no default.
	 */
	@Override
	public DataModel getBaseDataModel() {
		throw new UnsupportedOperationException();
	}

	@Override
	public DataModel toDataModel() {
		throw new UnsupportedOperationException();
	}

	@Override
	public int[] getRowIndex() {
		throw new UnsupportedOperationException();
	}
}
