package com.solberix.spider.impl.cache;

import com.solberix.api.model.DataModel;
import com.solberix.api.operator.ETLItem;

import java.util.List;

/**
 * The steps of one ETL edit session and the results computed for them.
 */
public interface AnalysisSessionCache {

    /**
     * Whether the cache still fits the given steps and limits.
     */
    boolean isValid(List<ETLItem> items, EtlEditLimitInfo limitInfo);

    AnalysisCacheContext getContext();

    int operatorLength();

    /**
     * Sets the step at index (appending when index is the current length) and drops the results
     * of it and the steps after it.
     */
    void replaceOperator(int index, ETLItem operator);

    /**
     * The result after the step at index.
     */
    DataModel get(int index);
}
