package com.solberix.direct.impl.tree.model.array;

import com.solberix.spider.impl.tree.model.array.Summary;
import com.solberix.spider.impl.tree.model.array.TreeArrayInfo;

import java.util.List;

/**
 * Share of the gist in the sum of the selected targets at the same node, for example 30 / (30 +
 * 70) = 0.3. Targets without a value are left out of the sum; a zero sum gives 0.
 */
public class CurrentDimensionPercentSummary extends AbstractTreeTableCalSummary {

    private final List<Summary> summaries;

    public CurrentDimensionPercentSummary(TreeArrayInfo info, List<Summary> summaries, int expandSize) {
        super(info, expandSize);
        this.summaries = summaries;
    }

    @Override
    protected double calculate(int col, int pos) {
        double value = gist(col, pos);
        if (isNull(value)) {
            return Double.NaN;
        }
        double sum = 0;
        for (Summary summary : summaries) {
            double v = summary.getSummary(col, pos);
            if (!isNull(v)) {
                sum += v;
            }
        }
        return sum == 0 ? 0 : value / sum;
    }
}
