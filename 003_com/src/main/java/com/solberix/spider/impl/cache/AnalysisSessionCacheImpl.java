/*
 * Results are filled lazily: get computes a missing slot by running all operators up to that index
 * and stores it, and replaceOperator clears that slot and every later one so they are recomputed
 * with the new step. Methods touching operators or results are synchronized on the instance, so a
 * computation holds the same lock as edits. The operator list is a copy, so later changes to the
 * caller's list do not reach it.
 */
package com.solberix.spider.impl.cache;

import com.solberix.api.etl.ETLContext;
import com.solberix.api.model.DataModel;
import com.solberix.api.operator.ETLItem;
import com.solberix.api.operator.ETLOperator;
import com.solberix.selector.etl.executor.ETLExecutorManager;
import com.solberix.spider.unsafe.FastResourceUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the steps of an ETL edit session and the result of each step once computed. The result of
 * a step runs all operators of the steps up to it, reading at most preLimit source rows and
 * keeping at most postLimit result rows.
 */
public class AnalysisSessionCacheImpl implements AnalysisSessionCache {

    private final AnalysisCacheContext context;
    private final EtlEditLimitInfo limitInfo;
    private final List<ETLItem> operators;
    /**
     * Lines up with operators by index; a null slot means not yet computed or dropped.
     */
    private final List<DataModel> results = new ArrayList<>();

    public AnalysisSessionCacheImpl(AnalysisCacheContext context, List<ETLItem> operators, EtlEditLimitInfo limitInfo) {
        this.context = context;
        this.operators = new ArrayList<>(operators);
        this.limitInfo = limitInfo;
    }

    /**
     * Valid when the limits are the same and every step both lists have is the same.
     */
    @Override
    public synchronized boolean isValid(List<ETLItem> items, EtlEditLimitInfo limitInfo) {
        if (!this.limitInfo.equals(limitInfo)) {
            return false;
        }
        // Only the shared prefix is compared, so a list that adds or drops trailing steps still
        // counts as valid; e.g. cached [a,b] against [a,b,c] gives true.
        int length = Math.min(items.size(), operators.size());
        for (int i = 0; i < length; i++) {
            if (!operators.get(i).equals(items.get(i))) {
                return false;
            }
        }
        return true;
    }

    @Override
    public AnalysisCacheContext getContext() {
        return context;
    }

    @Override
    public synchronized int operatorLength() {
        return operators.size();
    }

    @Override
    public synchronized void replaceOperator(int index, ETLItem operator) {
        if (index == operators.size()) {
            operators.add(operator);
        } else {
            operators.set(index, operator);
        }
        dropResultsFrom(index);
    }

    @Override
    public synchronized DataModel get(int index) {
        // Pads with nulls so index is in range; get(3) on an empty list grows it to four slots.
        while (results.size() <= index) {
            results.add(null);
        }
        DataModel result = results.get(index);
        if (result == null) {
            result = compute(index);
            results.set(index, result);
        }
        return result;
    }

    private void dropResultsFrom(int index) {
        // Entries are nulled rather than removed so indexes stay aligned with operators.
        for (int i = index; i < results.size(); i++) {
            results.set(i, null);
        }
    }

    private DataModel compute(int index) {
        List<ETLOperator> etlOperators = new ArrayList<>();
        // Each step's result is rebuilt from step 0, so no earlier cached result is reused.
        for (int i = 0; i <= index; i++) {
            etlOperators.addAll(operators.get(i).getEtlOperators());
        }
        ETLContext.Builder builder = new ETLContext.Builder(etlOperators).edit();
        if (context.getPreLimit() > 0) {
            builder.limit(context.getPreLimit());
        }
        if (context.isFastTable()) {
            builder.fastETL();
        }
        ETLContext etlContext = builder.build();
        // A post limit of 0 or less becomes Integer.MAX_VALUE, which keeps every row.
        return FastResourceUtils.executeAndCuringWithLimit(() -> ETLExecutorManager.INSTANCE.createEtlExecutor(etlContext).execute(),
                context.getPostLimit() > 0 ? context.getPostLimit() : Integer.MAX_VALUE);
    }
}
