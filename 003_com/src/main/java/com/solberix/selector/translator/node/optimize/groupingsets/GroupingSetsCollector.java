/*
 * Keeps one GroupingSetsCalculator for each distinct filter over a single base table and finishes
 * them together. initCalculator creates calculators ahead of translation, and getCalculator finds
 * the one for a given table and filter. finish builds each calculator's grouping-sets query in
 * creation order.
 */
package com.solberix.selector.translator.node.optimize.groupingsets;

import com.solberix.api.criterion.Table;
import com.solberix.selector.api.DetailFilterArchitecture;
import com.solberix.selector.api.DetailFilterArchitectureImpl;
import com.solberix.selector.translator.helper.ToTableContext;

import java.util.ArrayList;
import java.util.List;

public class GroupingSetsCollector {
    private final Table baseTable;
    private final ToTableContext context;
    private final List<GroupingSetsCalculator> list = new ArrayList<>();

    public GroupingSetsCollector(Table baseTable, ToTableContext context) {
        this.baseTable = baseTable;
        // The new context shares only the counter with the caller's context, and every calculator
        // of this collector uses it.
        this.context = new ToTableContext()
                .setCounter(context.getCounter());
    }

    /**
     * Returns the existing calculator when the filter matches one, so repeated calls with an equal
     * filter create only one calculator.
     */
    public GroupingSetsCalculator initCalculator(DetailFilterArchitecture filter) {
        GroupingSetsCalculator calculator= getCalculator(baseTable, filter);
        if (calculator != null) {
            return calculator;
        }

        // A null filter becomes an empty filter architecture. A non-null one is wrapped the same
        // way getCalculator wraps filters before comparing.
        DetailFilterArchitecture filterArchitecture = filter == null ?
                new DetailFilterArchitectureImpl() : new DetailFilterArchitectureImpl(filter);

        calculator = new GroupingSetsCalculator(baseTable, filterArchitecture, context);
        list.add(calculator);
        return calculator;
    }

    public GroupingSetsCalculator getCalculator(Table baseTable, DetailFilterArchitecture filter) {
        DetailFilterArchitecture filterArchitecture = filter == null ?
                new DetailFilterArchitectureImpl() : new DetailFilterArchitectureImpl(filter);
        // Returns the first calculator whose table and filter compare equal, or null when none
        // does.
        return list.stream().filter(c -> c.match(baseTable, filterArchitecture))
                .findFirst()
                .orElse(null);
    }

    public void finish() {
        list.forEach(GroupingSetsCalculator::finish);
    }
}
