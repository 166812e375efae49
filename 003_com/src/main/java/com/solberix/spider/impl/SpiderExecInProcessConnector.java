/*
 * Hands back the engine function, the strategy predicate and the stream engine exactly as
 * SpiderExecManager's static accessors return them, so callers in the same process use them
 * directly with no serialization or remote call in between.
 */
package com.solberix.spider.impl;

import com.solberix.api.criterion.BaseCriteria;
import com.solberix.api.datamodel.StreamDataModel;
import com.solberix.api.model.DataModel;
import com.solberix.spider.api.SpiderExecConnector;
import com.solberix.spider.api.SpiderExecManager;
import com.solberix.spider.common.criteria.StreamCriteria;

import java.util.function.Function;
import java.util.function.Predicate;

public class SpiderExecInProcessConnector implements SpiderExecConnector {
    @Override
    public Function<BaseCriteria, DataModel> defaultEngine() {
        return SpiderExecManager.defaultEngine();
    }

    @Override
    public Predicate<BaseCriteria> defaultStrategy() {
        return SpiderExecManager.defaultStrategy();
    }

    @Override
    public Function<StreamCriteria, StreamDataModel> streamEngine() {
        return SpiderExecManager.streamEngine();
    }
}
