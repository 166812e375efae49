/*
 * Supplies a default engine mapping BaseCriteria to DataModel, a default strategy predicate over
 * criteria, and a stream engine mapping StreamCriteria to StreamDataModel.
 */
package com.solberix.spider.api;

import com.solberix.api.criterion.BaseCriteria;
import com.solberix.api.datamodel.StreamDataModel;
import com.solberix.api.model.DataModel;
import com.solberix.spider.common.criteria.StreamCriteria;

import java.util.function.Function;
import java.util.function.Predicate;

public interface SpiderExecConnector {
    Function<BaseCriteria, DataModel> defaultEngine();

    Predicate<BaseCriteria> defaultStrategy();

    Function<StreamCriteria, StreamDataModel> streamEngine();
}
