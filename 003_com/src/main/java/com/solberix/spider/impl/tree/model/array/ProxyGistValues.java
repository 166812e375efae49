package com.solberix.spider.impl.tree.model.array;

/**
 * Gist values of the rows of a tree's data model read from another data model: for each row, the
 * smallest (ascending) or largest (descending) value of a column among the rows it stands for.
 */
public interface ProxyGistValues {

    Object[] getGistValues(int col, boolean isAsc);
}
