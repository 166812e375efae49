/*
 * For each hyper summary, produces one parsed fixed summary for every depth that needs a total,
 * and records where each parsed summary ends up. A depth is the number of leading dimensions used
 * as the window. initNeedTotal decides which depths qualify, and parseSummaries builds a
 * PullDownTableCalSummaryParser for each summary and depth. getNeedTotalIndex exposes the
 * summary-by-depth position table, which parseSummaries fills in.
 */
package com.solberix.adapt.route.cal;

import com.solberix.adapt.route.utils.HyperToDirectCriteriaTranslator;
import com.solberix.adapt.route.utils.PolarsPullDownUtils;
import com.solberix.selector.api.dimension.Dimension;
import com.solberix.selector.api.hyper.HyperCriteria;
import com.solberix.selector.api.hyper.summary.HyperSummary;
import com.solberix.selector.translator.helper.ModelHelper;
import com.solberix.utils.CollectionUtils;

import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

public class PullDownTableCalTranslator extends HyperToDirectCriteriaTranslator {

    /**
     * Depths that need a total; it also includes the full depth when the table has a model.
     */
    private final Set<Integer> needTotalSet = initNeedTotal();
    /**
     * Depth at which all dimensions form the window; it is the only depth used for summaries whose
     * metric is hidden.
     */
    private final int leafDeep;
    // [summary][depth] -> position of the parsed summary, -1 when not generated
    private final int[][] needTotalIndex;

    public PullDownTableCalTranslator(HyperCriteria criteria) {
        super(criteria);
        this.leafDeep = CollectionUtils.length(criteria.getDimensions());
        this.needTotalIndex = defaultNeedTotalIndex();
    }

    private int[][] defaultNeedTotalIndex() {
        int[][] index = new int[criteria.getSummaries().size()][];
        // The extra slot covers depth 0, whose window is empty, through the full dimension count.
        int dimensionSize = criteria.getDimensions().size() + 1;
        for (int i = 0; i < index.length; i++) {
            index[i] = new int[dimensionSize];
            Arrays.fill(index[i], -1);
        }
        return index;
    }

    private Set<Integer> initNeedTotal() {
        Set<Integer> set = PolarsPullDownUtils.initNeedTotalCol(criteria.getDimensions(), criteria.getProperty().getYExpander(), criteria.getProperty().getYShowMetric());
        if (ModelHelper.hasModel(criteria.getTable())) {
            set.add(criteria.getDimensions().size());
        }
        return set;
    }

    public int[][] getNeedTotalIndex() {
        return needTotalIndex;
    }

    @Override
    protected void parseSummaries() {
        AtomicInteger count = new AtomicInteger(0);
        summaries = IntStream.range(0, criteria.getSummaries().size())
                .mapToObj(i -> {
                    HyperSummary hyperSummary = criteria.getSummaries().get(i);
                    // A hidden metric is parsed only at leaf depth. Shown metrics are parsed at
                    // every depth in needTotalSet.
                    boolean hiddenTotal = !hyperSummary.getProperty().isShowMetric();
                    return IntStream.range(0, dimensions.size() + 1)
                            .filter(j -> hiddenTotal ? leafDeep == j : needTotalSet.contains(j))
                            .mapToObj(j -> {
                                // Positions follow summary order, then ascending depth. For
                                // example, with two dimensions, needTotalSet {0,2}, summary 0
                                // shown and summary 1 hidden, the entries are [0][0]=0, [0][2]=1
                                // and [1][2]=2; other slots stay -1.
                                needTotalIndex[i][j] = count.getAndIncrement();
                                // The window is the first j dimensions, and the parser groups by
                                // all dimensions.
                                List<Dimension> windowDimensionList = dimensions.subList(0, j);
                                return new PullDownTableCalSummaryParser(dimensions, windowDimensionList, getContext()).parseAsDefine(hyperSummary);
                            })
                            .collect(Collectors.toList());
                })
                .flatMap(Collection::stream)
                .collect(Collectors.toList());
    }

    @Override
    protected void parseDimensionFilters() {
        super.parseDimensionFilters();
    }
}
