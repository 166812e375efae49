package com.lorbenex.polars.cengine.model.tree;

import com.lorbenex.polars.io.Context;

import java.util.Comparator;
import java.util.function.BiFunction;

/**
 * Every sort here defaults to throwing UnsupportedOperationException with the implementing class
 * name. A tree therefore supports only the sort variants it overrides, and callers must know which
 * ones those are.
 */
public interface SortableTree extends Tree {
	/**
	 * 排序接口, 进行基础的字典顺序维度排序，并将比较出相等的数据的其他维度进行排序
	 *
	 * @param dimensionIndex   菜单维度下标
	 * @param isAsc            是否升序
	 * @param context          上下文
	 */
	default void dimensionSort(int dimensionIndex, boolean isAsc, Context context) {
		throw new UnsupportedOperationException(this.getClass().getName());
	}

	/**
	 * 排序接口, 进行基础的自定义排序方式的维度排序，并将比较出相等的数据的其他维度进行排序（根据某一区间相同的值进行此区间的排序）
	 *
	 * @param dimensionIndex   菜单维度下标
	 * @param isAsc            是否升序
	 * @param context          上下文
	 */
	default void dimensionSort(int dimensionIndex, boolean isAsc, Comparator<String> comparator, Context context) {
		throw new UnsupportedOperationException(this.getClass().getName());
	}

	/**
	 * 排序接口, 进行基础的字典顺序维度排序，并将比较出相等的数据的其他维度进行排序
	 *
	 * @param dimensionIndex   菜单维度下标
	 * @param targetGistIndex  按第几个目标排序
	 * @param isAsc            是否升序
	 * @param context          上下文
	 */
	default void dimensionSortByGist(int dimensionIndex, int targetGistIndex, boolean isAsc, Context context) {
		// This needs its own name because its parameter types exactly match the dimensionSort
		// overload that takes a target index; an overload would not compile.
		throw new UnsupportedOperationException(this.getClass().getName());
	}

	/**
	 * 进行维度的排序
	 *
	 * @param dimensionIndex  需要排序的维度
	 * @param targetIndex  指标
	 * @param isAsc        是否升序
	 * @param context      上下文
	 */
	default void dimensionSort(int dimensionIndex, int targetIndex, boolean isAsc, Context context) {
		throw new UnsupportedOperationException(this.getClass().getName());
	}

	/**
	 * 进行维度的排序
	 *
	 * @param dimensionIndex  需要排序的维度
	 * @param compareFunction        比较函数
	 * @param isAsc        是否升序
	 * @param context      上下文
	 */
	default void dimensionSort(int dimensionIndex, BiFunction<Integer, Integer, Double> compareFunction, boolean isAsc, Context context) {
		// The meaning of the two Integer arguments and of the sign of the returned Double is fixed
		// by the implementing tree.
		throw new UnsupportedOperationException(this.getClass().getName());
	}

	/**
	 * 进行指标的排序
	 *
	 * @param targetIndex 需要根据哪一个指标进行排序
	 * @param isAsc       是否升序
	 * @param context     上下文
	 */
	default void targetSort(int targetIndex, boolean isAsc, Context context) {
		throw new UnsupportedOperationException(this.getClass().getName());
	}

}
