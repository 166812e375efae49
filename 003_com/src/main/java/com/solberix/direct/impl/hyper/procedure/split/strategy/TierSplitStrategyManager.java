/*
 * Chooses a row-aggregation splitter for grouped or cross-tab results. Each static list is tried
 * in registration order, and the first processor whose match accepts the criteria is returned. If
 * none accepts it, a new empty processor is returned.
 */
package com.solberix.direct.impl.hyper.procedure.split.strategy;

import com.solberix.api.model.CrossTab;
import com.solberix.api.model.DataModelTree;
import com.solberix.selector.api.hyper.HyperCriteria;

import java.util.ArrayList;
import java.util.List;

public class TierSplitStrategyManager {

    private static List<RowAggTierSplitProcessor<DataModelTree>> groupRowAggSplitStrategies = new ArrayList<>();
    private static List<RowAggTierSplitProcessor<CrossTab>> crossRowAggSplitStrategies = new ArrayList<>();

    static {
        // Registration order decides priority: the model processor is listed before the general
        // one, so it wins when both match.
        groupRowAggSplitStrategies.add(new GroupModelRowAggTierSplitProcessor());
        groupRowAggSplitStrategies.add(new GroupRowAggTierSplitProcessor());

        crossRowAggSplitStrategies.add(new CrossTabModelRowAggTierSplitProcessor());
        crossRowAggSplitStrategies.add(new CrossTabRowAggTierSplitProcessor());
    }

    public static RowAggTierSplitProcessor<DataModelTree> getGroupRowAggSplit(HyperCriteria criteria) {
        // orElse builds the fallback instance on every call, even when a match is found.
        return groupRowAggSplitStrategies.stream().filter(s -> s.match(criteria)).findFirst().orElse(new EmptyRowAggTierSplitProcessor<>());
    }

    public static RowAggTierSplitProcessor<CrossTab> getCrossRowAggSplit(HyperCriteria criteria) {
        return crossRowAggSplitStrategies.stream().filter(s -> s.match(criteria)).findFirst().orElse(new EmptyRowAggTierSplitProcessor<>());
    }
}
