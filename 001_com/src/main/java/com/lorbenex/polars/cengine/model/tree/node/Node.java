/*
 * Mutable tree node for query results, holding a column index, a value, ordered children, an
 * optional parent link, a summary container, bitmap index, expander, page info and child iterator.
 * Column numbers are expected to grow by one per level starting from ROOT_COL, and Default builds
 * NodeImpl instances for both the root and the levels below it.
 */
package com.lorbenex.polars.cengine.model.tree.node;

import com.lorbenex.polars.cengine.model.page.PageInfo;
import com.lorbenex.polars.cengine.model.summary.SummaryContainer;
import com.lorbenex.polars.cengine.model.tree.PageInfoTree;
import com.lorbenex.polars.cengine.model.tree.expander.Expander;
import com.lorbenex.polars.cengine.model.tree.page.BoosterPageInfo;
import com.lorbenex.polars.spi.data.index.bitmap.BitMapIndex;

import java.util.List;

/**
 * 查询返回的结果对象
 *
 */
public interface Node extends PageInfoTree {

    /**
     * Column of the root, so the root's children sit at column 0 through getChildCol.
     */
    int ROOT_COL = -1;

    int getCol();

    /**
     * Example: a node at column 2 reports 3 as its children's column.
     */
    default int getChildCol() { return getCol() + 1;}

    /**
     * 是否在分页列结果上
     * @return
     */
    boolean isPageNode();

    void setPageNode(boolean pageNode);

    @Override
    Node getNode(int index);

    @Override
    Node getNode(Object value);

    Node getLast();

    Node getParent();

    void setParent(Node parent);

    BitMapIndex getBitMapIndex();

    Expander getExpander();

    @Override
    BoosterPageInfo getPageInfo();

    void setBitMapIndex(BitMapIndex bitMapIndex);

    SummaryContainer getSummaryContainer();

    void setSummaryContainer(SummaryContainer summaryContainer);

    NodeIterator getChildIterator();

    void setChildIterator(NodeIterator childIterator);

    void setExpander(Expander expander);

    void setPageInfo(PageInfo pageInfo);

    void addChild(Node child);

    List<Node> getChildren();

    void removeFirstChild();

    void depthFirstTraversal(NodeAction action);

    String valueToString();


    String summaryToString(int summaryIndex);

    NodeKey getKey();


    /**
     * Factory for NodeImpl, whose constructor is package-private; ROOT() gives a node at column -1
     * with a null value and no children.
     */
    class Default {
        public static Node ROOT() {
            return new NodeImpl(ROOT_COL, null);
        }

        /**
         * The node comes back detached: parent, summaries, expander and page info stay unset until
         * their setters are called.
         */
        public static Node Instance(int col, Object data) {
            return new NodeImpl(col, data);
        }
    }

}
