/*
 * Supplies the engines for this exec pack: default queries run directly through PolarsSqlFunction,
 * while dashboard queries get a PolarsSqlExeEngine; each call returns a new instance.
 */
package com.solberix.adapt.dashboard;

import com.solberix.api.criterion.BaseCriteria;
import com.solberix.api.model.DataModel;
import com.solberix.spider.api.DefaultSpiderExecEnginePack;

import java.util.function.Function;

public class SpiderSqlExecEnginePack extends DefaultSpiderExecEnginePack {
    @Override
    public Function<BaseCriteria, DataModel> defaultEngine() {
        return new PolarsSqlFunction();
    }

    @Override
    public Function<BaseCriteria, DataModel> dashboardEngine() {
        return new PolarsSqlExeEngine();
    }
}
