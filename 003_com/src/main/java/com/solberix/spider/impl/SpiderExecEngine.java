/*
 * Runs queries like SpiderDefaultExecEngine, with the same logging and metrics, but its chain
 * rewrites joins with DefaultMatcherJoinTransformer instead of JoinTransformer.
 */
package com.solberix.spider.impl;

import com.solberix.api.criterion.BaseCriteria;
import com.solberix.api.model.DataModel;
import com.solberix.config.ClientConfig;
import com.solberix.config.ClientPropertyKey;
import com.solberix.spider.algorithm.SpiderExecFunction;
import com.solberix.utils.ConditionCountChecker;

import java.util.function.Function;

/**
 * 基于Spider的数据查询结果函数
 */
public class SpiderExecEngine extends SpiderDefaultExecEngine {

    /**
     * The step order matches the parent's chain, so the condition count is still checked before
     * any rewriting.
     */
    @Override
    protected Function<BaseCriteria, DataModel> getFunction() {
        return new ConditionCountChecker(ClientConfig.INSTANCE.getInt(ClientPropertyKey.QUERY_CONDITION_COUNT_RESTRICTION))
                .andThen(new DefaultMatcherJoinTransformer())
                .andThen(new ConditionTransformer(this))
                .andThen(new SpiderExecFunction());
    }
}
