/*
 * Assembles a criteria-to-data-model function for dashboard queries. The criteria is checked by
 * ConditionCountChecker against the QUERY_CONDITION_COUNT_RESTRICTION setting, then passed through
 * the matcher-join transformer and a ConditionTransformer built with this engine, and the result
 * is run by a new PolarsSqlFunction.
 */
package com.solberix.adapt.dashboard;

import com.solberix.api.criterion.BaseCriteria;
import com.solberix.api.model.DataModel;
import com.solberix.config.ClientConfig;
import com.solberix.config.ClientPropertyKey;
import com.solberix.spider.impl.ConditionTransformer;
import com.solberix.spider.impl.DefaultMatcherJoinTransformer;
import com.solberix.utils.ConditionCountChecker;

import java.util.function.Function;

public class PolarsSqlExeEngine extends PolarsSqlFunction {
    protected Function<BaseCriteria, DataModel> getFunction() {
        return new ConditionCountChecker(ClientConfig.INSTANCE.getInt(ClientPropertyKey.QUERY_CONDITION_COUNT_RESTRICTION))
                .andThen(new DefaultMatcherJoinTransformer())
                .andThen(new ConditionTransformer(this))
                .andThen(new PolarsSqlFunction()::apply);
    }
}
