package com.lorbenex.polars.cengine.model.tree.node;

import java.util.Iterator;

/**
 * 针对单列的分页迭代器
 * <p>
 */
public interface NodeIterator extends Iterator<Node> {

    /**
     * 分页前的元素总数
     *
     * @return
     */
    int countOfAll();


}
