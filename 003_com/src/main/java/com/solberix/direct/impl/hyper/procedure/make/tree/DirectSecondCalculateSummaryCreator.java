/*
 * Summary creator for a second tree built from filtered rows. Table-calculation summaries flagged
 * as second are computed normally over this tree. All other table-calculation summaries are
 * computed over the first tree's array info and wrapped in DirectSecond2FirstCalculateSummary,
 * which maps each second-tree position to its first-tree position. First-tree summaries are cached
 * per HyperSummary, so each is created at most once per creator.
 */
package com.solberix.direct.impl.hyper.procedure.make.tree;

import com.solberix.api.model.DataModelTree;
import com.solberix.spider.impl.tree.model.array.ArrayTree;
import com.solberix.spider.impl.tree.model.array.Summary;
import com.solberix.spider.impl.tree.model.array.TreeArrayInfo;
import com.solberix.selector.api.hyper.HyperCriteria;
import com.solberix.selector.api.hyper.summary.HyperSummary;
import com.solberix.selector.impl.criteria.summary.TabCalMultiHyperSummary;
import com.solberix.selector.impl.criteria.summary.TabCalSingleHyperSummary;

import java.util.HashMap;
import java.util.Map;

public class DirectSecondCalculateSummaryCreator extends DirectSummaryCreator {
    private DataModelTree firstTree;
    private final DirectSummaryCreator summaryCreator;
    private final int[] filterIndex;
    /**
     * Keyed by HyperSummary equality; computeIfAbsent builds a first-tree summary only on the
     * first request for that summary.
     */
    private final Map<HyperSummary, Summary> summaryCache = new HashMap<>();

    public DirectSecondCalculateSummaryCreator(HyperCriteria hyperCriteria, TreeArrayInfo treeArrayInfo, ArrayTree firstTree, int[] filterIndex) {
        super(hyperCriteria, treeArrayInfo);
        this.firstTree = firstTree;
        this.filterIndex = filterIndex;
        // This creator works on the first tree's array info, so the summaries it produces are
        // indexed by first-tree positions.
        summaryCreator = new DirectSummaryCreator(hyperCriteria, firstTree.getTreeArrayInfo());
    }

    @Override
    protected Summary getTableCalSingleSummary(int summaryIndex, TabCalSingleHyperSummary summary, TreeArrayInfo treeArrayInfo) {
        // Second-flagged single summaries use this tree's own data, and the rest are read through
        // the first tree.
        if (summary.isSecond()) {
            return super.getTableCalSingleSummary(summaryIndex, summary, treeArrayInfo);
        }
        return new DirectSecond2FirstCalculateSummary(treeArrayInfo, firstTree, getFirstSummary(summary), filterIndex);
    }

    @Override
    protected Summary getTableCalMultiSummary(int summaryIndex, TabCalMultiHyperSummary summary) {
        if (summary.isSecond()) {
            return super.getTableCalMultiSummary(summaryIndex, summary);
        }
        // Multi summaries get no tree argument, so the wrapper is built over this creator's own
        // tree info.
        return new DirectSecond2FirstCalculateSummary(treeArrayInfo, firstTree, getFirstSummary(summary), filterIndex);
    }

    private Summary getFirstSummary(HyperSummary hyperSummary) {
        return summaryCache.computeIfAbsent(hyperSummary, summaryCreator::getSummary);
    }
}
