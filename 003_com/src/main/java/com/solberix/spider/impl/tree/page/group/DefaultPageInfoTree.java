/*
 * Pairs a page's root node with page info. Every Tree method forwards to that root, so the wrapper
 * can be read as the root itself. PageCross unwraps it with getRoot to reach a CrossPageNode's
 * node index. The constructor does not check the root, and the Tree methods need a non-null one.
 */
package com.solberix.spider.impl.tree.page.group;

import com.solberix.api.bicriteria.page.PageInfo;
import com.solberix.api.model.PageInfoTree;
import com.solberix.api.model.Tree;

/**
 * One page of a tree together with the page info of the page that follows it. The tree methods
 * answer for the page's root.
 */
public class DefaultPageInfoTree<T extends Tree> implements PageInfoTree {

    private static final long serialVersionUID = 1L;

    private final T root;
    private final PageInfo pageInfo;

    public DefaultPageInfoTree(T root, PageInfo pageInfo) {
        this.root = root;
        this.pageInfo = pageInfo;
    }

    /**
     * Lets the caller get the root's node type inferred instead of writing it out.
     */
    public static <T extends Tree> DefaultPageInfoTree<T> create(T root, PageInfo pageInfo) {
        return new DefaultPageInfoTree<>(root, pageInfo);
    }

    public T getRoot() {
        return root;
    }

    @Override
    public PageInfo getPageInfo() {
        return pageInfo;
    }

    /**
     * The summaries, like the value and children below, are those of the root node.
     */
    @Override
    public double getSummary(int summaryIndex) {
        return root.getSummary(summaryIndex);
    }

    @Override
    public Object getValue() {
        return root.getValue();
    }

    @Override
    public Tree getNode(int index) {
        return root.getNode(index);
    }

    @Override
    public Tree getNode(Object key) {
        return root.getNode(key);
    }

    @Override
    public int getSize() {
        return root.getSize();
    }

    @Override
    public int getSummarySize() {
        return root.getSummarySize();
    }
}
