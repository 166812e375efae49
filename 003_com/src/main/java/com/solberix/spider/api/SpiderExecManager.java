/*
 * Static access point to the active SpiderExecEnginePack; every accessor reads the field at call
 * time, so replace switches engines for all later lookups.
 */
package com.solberix.spider.api;

import com.solberix.api.criterion.BaseCriteria;
import com.solberix.api.datamodel.StreamDataModel;
import com.solberix.api.model.DataModel;
import com.solberix.spider.common.criteria.StreamCriteria;

import java.util.function.Function;
import java.util.function.Predicate;

public class SpiderExecManager {
    /**
     * Volatile so a pack set by replace is seen by other threads; starts as
     * DefaultSpiderExecEnginePack.
     */
    private static volatile SpiderExecEnginePack pack = new DefaultSpiderExecEnginePack();


    public static Function<BaseCriteria, DataModel> defaultEngine() {
        return pack.defaultEngine();
    }

    public static Function<BaseCriteria, DataModel> dashboardEngine() {
        return pack.dashboardEngine();
    }

    public static Predicate<BaseCriteria> defaultStrategy() {
        return pack.defaultStrategy();
    }

    public static Function<StreamCriteria, StreamDataModel> streamEngine() {
        return pack.streamEngine();
    }

    public static synchronized void replace(SpiderExecEnginePack anotherPack) {
        pack = anotherPack;
    }
}
