/*
 * Computes each cross-table cell as a share: the gist summary at that cell divided by the sum of
 * the selected summaries at the same cell. The constructor stores the cross info, creates an empty
 * cache and maps each selected summary to its index in the full summary list. getShowSummary fills
 * one value grid per column key on demand, computing a cell only while its stored value counts as
 * illegal. flush empties the cache so the next call recomputes everything.
 */
package com.solberix.direct.impl.hyper.procedure.make.cross.summary;

import com.solberix.direct.impl.bi.model.cross.summary.AbstractTableCalCrossSummary;
import com.solberix.direct.impl.bi.model.cross.summary.CrossInfo;
import com.solberix.selector.api.hyper.summary.HyperSummary;
import com.solberix.utils.CollectionUtils;
import com.solberix.utils.data.NullUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class HyperCurrentDimensionPercentCrossSummary extends AbstractTableCalCrossSummary {
    /**
     * Cache of computed cells, keyed by column position and column index; each grid from
     * initValues is indexed as [rowColumn][rowPos].
     */
    private Map<CrossColKey, double[][]> map;
    /**
     * Maps a position in the selected list to that summary's index in the full list; indexOf
     * yields -1 when a selected summary is absent.
     */
    private Map<Integer, Integer> showTargetToGistTargetMap;

    public HyperCurrentDimensionPercentCrossSummary(CrossInfo crossInfo, List<HyperSummary> hyperSummaries, List<HyperSummary> selectedSummary) {
        this.crossInfo = crossInfo;
        init();
        initShowTargetToGistTargetMap(hyperSummaries, selectedSummary);
    }

    public void init() {
        map = new HashMap<CrossColKey, double[][]>();
    }

    private void initShowTargetToGistTargetMap(List<HyperSummary> biTargets, List<HyperSummary> selectedTargets) {
        Map<Integer, Integer> map = new HashMap<Integer, Integer>();
        // If either list is null or empty, the map stays empty, so the sum below is 0 and divide
        // returns 0 unless the numerator is null.
        if (CollectionUtils.isNotEmpty(biTargets) && CollectionUtils.isNotEmpty(selectedTargets)) {
            for (int i = 0; i < selectedTargets.size(); i++) {
                HyperSummary biTarget = selectedTargets.get(i);
                int index = biTargets.indexOf(biTarget);
                map.put(i, index);
            }
        }
        showTargetToGistTargetMap = map;
    }

    public double getShowSummary(int rowColumn, int rowPos, int colColumn, int colPos) {
        CrossColKey key = CrossColKey.create(colPos, colColumn);
        double[][] values = map.get(key);
        if (values == null) {
            values = initValues();
            map.put(key, values);
        }
        // Once a cell holds a legal result, it is returned directly from the cache until flush.
        if (NullUtils.isIllegal(values[rowColumn][rowPos])) {
            double sum = 0;
            for (Iterator<Integer> iterator = showTargetToGistTargetMap.keySet().iterator(); iterator.hasNext(); ) {
                int index = iterator.next();
                int gistIndex = showTargetToGistTargetMap.get(index);
                double summary = crossInfo.getSummary(gistIndex, colColumn, colPos, rowColumn, rowPos);
                // Null or illegal summaries are skipped rather than added, so one missing target
                // does not spoil the denominator.
                if (isNull(summary)) {
                    continue;
                }
                sum += summary;
            }
            // Example: a gist value of 30 with selected summaries 10, 20 and 30 gives 30 / 60 =
            // 0.5.
            values[rowColumn][rowPos] = divide(gistSummary.getSummary(colColumn, colPos, rowColumn, rowPos), sum);
        }
        return values[rowColumn][rowPos];
    }

    /**
     * A null or illegal numerator yields -Double.MAX_VALUE, and a zero denominator yields 0
     * instead of an infinity or NaN.
     */
    private double divide(double v1, double v2) {
        if (isNull(v1))
            return -Double.MAX_VALUE;
        if (v2 == 0)
            return 0;
        return v1 / v2;
    }

    private boolean isNull(double d) {
        return NullUtils.isNull(d) || NullUtils.isIllegal(d);
    }

    public void flush() {
        map.clear();
    }
}
