/*
 * Classifies the projections in one pass, recording for each side both the projection and its
 * position, so entry k of getGroupCols belongs to entry k of getGroupProjections, and likewise for
 * summaries. The position arrays are sized for the whole list and trimmed once the counts are
 * known. The getters hand out array copies and read-only list views, so callers cannot alter what
 * the classifier holds.
 */
package com.solberix.api.datamodel.operation.group;

import com.solberix.api.criterion.projection.Projection;
import com.solberix.spider.utils.VisitorUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Splits the projections of a query into group columns (every non-aggregate projection) and
 * summary columns (aggregate projections), keeping each column's position in the projection
 * list.
 */
public class ProjectionClassifier {

    private final List<Projection> groupProjections = new ArrayList<>();
    private final List<Projection> summaryProjections = new ArrayList<>();
    private final int[] groupCols;
    private final int[] summaryCols;

    public ProjectionClassifier(List<Projection> projections) {
        // A null projection list is read as empty, giving no columns of either kind.
        List<Projection> list = projections == null ? Collections.emptyList() : projections;
        int[] groups = new int[list.size()];
        int[] summaries = new int[list.size()];
        int groupCount = 0;
        int summaryCount = 0;
        for (int i = 0; i < list.size(); i++) {
            Projection projection = list.get(i);
            // A null projection is not tested for aggregation and lands among the group columns;
            // for [a, b, null] where only b is aggregate, this gives group positions [0, 2] and
            // summary position [1].
            if (projection != null && VisitorUtils.isAggregate(projection)) {
                summaries[summaryCount++] = i;
                summaryProjections.add(projection);
            } else {
                groups[groupCount++] = i;
                groupProjections.add(projection);
            }
        }
        this.groupCols = Arrays.copyOf(groups, groupCount);
        this.summaryCols = Arrays.copyOf(summaries, summaryCount);
    }

    /**
     * Positions of the group columns, ascending.
     */
    public int[] getGroupCols() {
        return groupCols.clone();
    }

    /**
     * Positions of the summary columns, ascending.
     */
    public int[] getSummaryCols() {
        return summaryCols.clone();
    }

    public List<Projection> getGroupProjections() {
        return Collections.unmodifiableList(groupProjections);
    }

    public List<Projection> getSummaryProjections() {
        return Collections.unmodifiableList(summaryProjections);
    }
}
