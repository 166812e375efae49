/*
 * Keeps a stack of page marks, one int array per page boundary; the newest entry is the mark for
 * the next page and the one before it marks the current page. markNext pushes, resetLast replaces
 * the newest and last pops. Arrays are cloned on the way in and out, so stored marks never share
 * arrays with callers. A new marker starts holding FIRST, so before any markNext the current mark
 * falls back to FIRST.
 */
package com.solberix.api.bicriteria.page;

import com.solberix.utils.CollectionUtils;
import com.solberix.utils.CompareUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 表格页码信息
 */
public class PageMarker implements Serializable {

    private List<int[]> list = new ArrayList<>();
    /**
     * 第一页页码,-99代表判断没有下一页了,代码中不变
     */
    public static final int[] FIRST = new int[]{0};
    public static final int[] END = new int[]{-99};

    public PageMarker() {
        this.markNext(FIRST);
    }

    private PageMarker(List<int[]> list) {
        this.list = list;
    }

    /**
     * 添加下一页页码信息
     */
    public void markNext(int... rowMark) {
        list.add(rowMark.clone());
    }

    /**
     * 重设当前页标记信息
     */
    public void resetLast(int... rowMark) {
        if (list.isEmpty()) {
            return;
        }
        list.set(list.size() - 1, rowMark.clone());
    }

    /**
     * 获得下一页标记信息
     */
    public int[] getNext() {
        int lastIndex = list.size() - 1;
        if (lastIndex < 0) {
            return FIRST.clone();
        }
        return list.get(lastIndex).clone();
    }

    /**
     * 获得当前页的标记信息
     */
    public int[] getCurrent() {
        // For example, after markNext(new int[]{40}) on a new marker the list is [{0},{40}], so
        // the current mark is {0} and the next mark is {40}.
        int lastButOne = list.size() - 2;

        if (lastButOne < 0) {
            return FIRST.clone();
        }
        return list.get(lastButOne).clone();
    }

    /**
     * 返回上一页的标记信息
     */
    public void last() {
        if (list.isEmpty()) {
            return;
        }
        // Drops the newest mark; the subList view is copied into a new list.
        list = new ArrayList<>(list.subList(0, list.size() - 1));
    }

    /**
     * 是否为第一页
     */
    public boolean isFirst() {
        // Any all-zero mark of any length counts as first, not only FIRST itself.
        int[] current = this.getCurrent();
        for (int i = 0; i < current.length; i++) {
            if (current[i] != 0) {
                return false;
            }
        }
        return true;
    }

    /**
     * 当前页的页码
     */
    public int getCurrentPageIndex() {
        // 0 for a new marker, 1 after one markNext.
        return list.size() - 1;
    }

    public PageMarker copy() {
        List<int[]> copyList = new ArrayList<>();
        for (int i = 0; i < this.list.size(); i++) {
            int[] tmp = this.list.get(i).clone();
            copyList.add(tmp);
        }
        return new PageMarker(copyList);
    }

    /**
     * Returns true at once when CompareUtils.isEqual accepts the two lists; otherwise the sizes
     * must match and each pair of arrays must pass Arrays.equals.
     */
    private boolean compareList(List<int[]> l1, List<int[]> l2) {
        if (CompareUtils.isEqual(l1, l2)) {
            return true;
        }
        if (l1 == null || l2 == null) {
            return false;
        }
        if (!CompareUtils.isEqual(l1.size(), l2.size())) {
            return false;
        }
        boolean isEqual = true;
        for (int i = 0; i < l1.size() && isEqual; i++) {
            isEqual = isEqual && Arrays.equals(l1.get(i), l2.get(i));
        }
        return isEqual;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof PageMarker && compareList(this.list, ((PageMarker) o).list);
    }

    @Override
    public int hashCode() {
        // Folds every value of every array into one running result, so lists equal under
        // compareList give equal hashes; null arrays are skipped.
        int result = 0;
        if (CollectionUtils.isEmpty(list)) {
            return result;
        }
        for (int[] intArray : list) {
            if (intArray != null) {
                for (int i : intArray) {
                    result = result * 31 + i;
                }
            }
        }
        return result;
    }
}
