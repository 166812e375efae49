/*
 * Streams a cross table as a sequence of PartCrossTab slices: first the whole x tree with an empty
 * y tree, then the y tree in pages that each reuse that x tree. The first next() pages the x tree
 * once, registers it with the context's memory accounting and marks the slice to serialize x;
 * later slices mark y instead. The y pager is created lazily in hasNext(), so hasNext() must run
 * before each later next(). release() returns the x tree's memory to the context and drops all
 * references.
 */
package com.lorbenex.polars.cengine.crosstree.stream;

import com.lorbenex.polars.cengine.StreamDataIterator;
import com.lorbenex.polars.cengine.model.cross.CrossTab;
import com.lorbenex.polars.cengine.model.tree.dmtree.DataModelTree;
import com.lorbenex.polars.cengine.model.tree.dmtree.PartTree;
import com.lorbenex.polars.cengine.model.tree.dmtree.SimplePageTree;
import com.lorbenex.polars.cengine.model.tree.page.GroupPageInfo;
import com.lorbenex.polars.cengine.model.tree.page.HiGroupPage;
import com.lorbenex.polars.cengine.model.tree.page.IdGenerator;
import com.lorbenex.polars.io.Context;
import com.lorbenex.polars.report.common.base.Preconditions;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PartCrossTabIterator implements StreamDataIterator<PartCrossTab> {
    private static final Logger LOGGER = LoggerFactory.getLogger(PartCrossTabIterator.class);
    private CrossTab crossTab;
    private StreamCrossConfig config;
    /**
     * Zero until the first slice is returned, then it stays at one; it only separates the x-tree
     * slice from the y pages.
     */
    private int invokeCnt;
    private DataModelTreePager yTreePager;
    private SimplePageTree xTree;
    private Context context;
    /**
     * Upper bound on leaves per tree page; both xSizeLimit and the computed y page size are held
     * to it.
     */
    public final int TREE_MAX_LEAF_SIZE = 1 << 16;


    public PartCrossTabIterator(CrossTab crossTab, StreamCrossConfig config, Context context) {
        this.crossTab = crossTab;
        this.config = config;
        this.context = context;
        // Fails fast when the order is not the supported one or when the table has more columns or
        // rows than the configured limits.
        Preconditions.checkArgument(config.getOrder() == StreamCrossConfig.Order.FIRST_WHOLE_X_THEN_PAGED_Y, "need support order " + config.getOrder());
        Preconditions.checkArgument(config.xSizeLimit >= crossTab.getCrossInfo().getColSize(), "col size over limit " + config.xSizeLimit);
        Preconditions.checkArgument(config.ySizeLimit >= crossTab.getCrossInfo().getRowSize(), "row size over limit " + config.ySizeLimit);
        Preconditions.checkArgument(config.xSizeLimit <= TREE_MAX_LEAF_SIZE, "given xSizeLimit [%s] too wide, may result in crash, must <= [%s]", config.xSizeLimit, TREE_MAX_LEAF_SIZE);
    }

    @Override
    public void release() {
        crossTab = null;
        config = null;
        if (xTree != null) {
            context.releaseMem(xTree);
            xTree = null;
        }
        yTreePager = null;
        context = null;
    }

    @Override
    public boolean hasNext() {
        if (invokeCnt == 0) {
            return true;
        }
        if (yTreePager == null) {
            // Columns per row, at least 1 so that the division below cannot be by zero.
            int xSize = Math.max(1, Math.min(crossTab.getCrossInfo().getColSize(), config.xSizeLimit));
            // Rows per y page, chosen so that rows times columns stays within the grid budget.
            // Example: a budget of 100000 with 200 columns gives 500 rows; a budget of 100 with
            // 200 columns gives 0, which is raised to 1.
            int pageSize = Math.min(TREE_MAX_LEAF_SIZE, Math.max(1, config.getMaxGridNumberEachIteration() / xSize));
            yTreePager = new DataModelTreePager(crossTab.getYTree(), pageSize, crossTab.getCrossInfo().getRowSize(), IdGenerator.getInstance());
        }
        return yTreePager.hasNext();
    }

    @Override
    public PartCrossTab next() {
        if (invokeCnt == 0) {
            // Pages the x tree as a single group of up to xSizeLimit leaves, so the whole x axis
            // fits in one tree.
            HiGroupPage hiGroupPage = new HiGroupPage(crossTab.getXTree(), new GroupPageInfo(1, config.xSizeLimit), IdGenerator.getInstance());
            xTree = hiGroupPage.page();
            // Registered here and released in release(); later slices share this tree without
            // registering it again.
            context.handleMem(xTree);
            invokeCnt++;
            return new PartCrossTab(crossTab, xTree, emptyTree(crossTab.getYTree()), true, false);
        }
        // yTreePager exists only after hasNext() has run past the first slice.
        Preconditions.checkNotNull(yTreePager);
        Preconditions.checkNotNull(xTree);
        SimplePageTree tree = yTreePager.next();
        return new PartCrossTab(crossTab, xTree, tree, false, true);
    }

    private static SimplePageTree emptyTree(DataModelTree tree) {
        // Placeholder y tree with no children that keeps the root's column and position; it uses
        // id 0 instead of drawing an id from the generator.
        return new SimplePageTree(new PartTree(null, tree, tree.getColumn(), tree.getPos(), 0));
    }
}
