/*
 * Supplies the spider engines as plain function types. Three work on a BaseCriteria, either
 * turning it into a DataModel or testing it, and one turns a StreamCriteria into a
 * StreamDataModel.
 */
package com.solberix.spider.api;

import com.solberix.api.criterion.BaseCriteria;
import com.solberix.api.datamodel.StreamDataModel;
import com.solberix.api.model.DataModel;
import com.solberix.spider.common.criteria.StreamCriteria;
import com.solberix.spider.impl.SpiderDefaultExecEngine;
import com.solberix.spider.impl.SpiderDefaultExecStrategy;
import com.solberix.spider.impl.SpiderExecEngine;
import com.solberix.spider.impl.SpiderStreamExecEngine;

import java.util.function.Function;
import java.util.function.Predicate;

/**
 * The spider engines; each call returns a new engine.
 */
public class DefaultSpiderExecEnginePack implements SpiderExecEnginePack {

    /**
     * Builds a new engine on every call rather than handing back a shared one.
     */
    @Override
    public Function<BaseCriteria, DataModel> defaultEngine() {
        return new SpiderDefaultExecEngine();
    }

    /**
     * A predicate over the criteria; its decision is made by SpiderDefaultExecStrategy.
     */
    @Override
    public Predicate<BaseCriteria> defaultStrategy() {
        return new SpiderDefaultExecStrategy();
    }

    /**
     * Dashboard queries get SpiderExecEngine, not the default engine, though both have the same
     * function type.
     */
    @Override
    public Function<BaseCriteria, DataModel> dashboardEngine() {
        return new SpiderExecEngine();
    }

    @Override
    public Function<StreamCriteria, StreamDataModel> streamEngine() {
        return new SpiderStreamExecEngine();
    }
}
