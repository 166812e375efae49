/*
 * Engine bundle that SpiderExecManager delegates to: default and dashboard engines from
 * BaseCriteria to DataModel, a strategy predicate, and a StreamCriteria stream engine.
 */
package com.solberix.spider.api;

import com.solberix.api.criterion.BaseCriteria;
import com.solberix.api.datamodel.StreamDataModel;
import com.solberix.api.model.DataModel;
import com.solberix.spider.common.criteria.StreamCriteria;

import java.util.function.Function;
import java.util.function.Predicate;

public interface SpiderExecEnginePack {

    Function<BaseCriteria, DataModel> defaultEngine();

    Predicate<BaseCriteria> defaultStrategy();

    Function<BaseCriteria, DataModel> dashboardEngine();

    Function<StreamCriteria, StreamDataModel> streamEngine();
}
