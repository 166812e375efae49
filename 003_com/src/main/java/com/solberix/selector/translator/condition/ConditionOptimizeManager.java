/*
 * Picks one condition optimization processor for a table and its conditions by asking a fixed,
 * ordered list of candidates whether they match, and returns the first that does. There are two
 * separate lists: getConditionStrategies reads one and getAnalysisConditionStrategies reads the
 * other. Both are filled once in the static initializer, and the same processor instances are
 * shared by every caller. When nothing matches, a DefaultConditionProcessor is returned; its match
 * always answers false, so it serves only as the fallback.
 */
package com.solberix.selector.translator.condition;

import com.solberix.api.criterion.Table;
import com.solberix.selector.translator.condition.having.DefaultConditionProcessor;
import com.solberix.selector.translator.condition.having.DetailWindowTopConditionProcessorStrategy;
import com.solberix.selector.translator.condition.having.OnlyTopNConditionProcessor;
import com.solberix.selector.translator.condition.having.TopNCompareAvgSubQueryConditionProcessor;
import com.solberix.selector.translator.condition.having.WindowConditionProcessor;
import com.solberix.selector.translator.condition.having.WindowTopNConditionProcessor;
import com.solberix.selector.translator.helper.ToTableContext;

import java.util.ArrayList;
import java.util.List;

public class ConditionOptimizeManager {


    private static List<ConditionOptimizeProcessor> dashboardConditionStrategies = new ArrayList<>();

    private static List<ConditionOptimizeProcessor> analysisConditionStrategies = new ArrayList<>();

    static {
        // Order matters because the stream stops at the first match, so when several processors
        // match, the one added earlier wins.
        dashboardConditionStrategies.add(new OnlyTopNConditionProcessor());
        dashboardConditionStrategies.add(new WindowConditionProcessor());
        dashboardConditionStrategies.add(new WindowTopNConditionProcessor());

        analysisConditionStrategies.add(new DetailWindowTopConditionProcessorStrategy());
        analysisConditionStrategies.add(new TopNCompareAvgSubQueryConditionProcessor());
    }


    public static ConditionOptimizeProcessor getConditionStrategies(Table table,
                                                                    List<com.solberix.selector.api.condition.Condition> conditions,
                                                                    ToTableContext context) {
        // orElse evaluates its argument eagerly, so a new DefaultConditionProcessor is created on
        // every call, even when a match is found.
        return dashboardConditionStrategies.stream()
                .filter(strategy -> strategy.match(table, conditions, context))
                .findFirst()
                .orElse(new DefaultConditionProcessor());
    }

    public static ConditionOptimizeProcessor getAnalysisConditionStrategies(Table table,
                                                                            List<com.solberix.selector.api.condition.Condition> conditions,
                                                                            ToTableContext context) {
        return analysisConditionStrategies.stream()
                .filter(strategy -> strategy.match(table, conditions, context))
                .findFirst()
                .orElse(new DefaultConditionProcessor());
    }

}
