/*
 * Registry of Rocket execution engines keyed by name in a ConcurrentHashMap, so several engines
 * can coexist and be picked by name; the three static strings are the names for the known engines.
 */
package com.lorbenex.polars.core.component;

import com.lorbenex.polars.execution.Rocket;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.report.common.collect.ImmutableMap;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/*
 * Rocket 执行语句，引擎的管理
 * 多个Rocket同时存在，根据需求切换不同引擎
 * */
public class RocketContainer {

    public static String POLARS_ROCKET_NAME = "PolarsRocket";

    public static String POLARS_NATIVE_ROCKET_NAME = "PolarsNativeRocket";

    public static String SPARK_ROCKET_NAME = "SparkRocket";

    private final Map<String, Rocket> allRockets = new ConcurrentHashMap<>();

    public void registerRocket(String rocketName, Rocket rocket) {
        // putIfAbsent checks and inserts in one atomic step, so registering a name that is already
        // taken fails the precondition and keeps the first Rocket.
        Preconditions.checkArgument(allRockets.putIfAbsent(rocketName, rocket) == null, "Rocket : %s has been existed", rocketName);
    }

    public void removeRocket(String rocketName, Rocket rocket) {
        allRockets.remove(rocketName);
    }

    public Rocket getRocket(String rocketName) {
        // Returns null for a name that was never registered or has been removed.
        return allRockets.get(rocketName);
    }

    public Map<String, Rocket> getAllRockets() {
        return ImmutableMap.copyOf(allRockets);
    }
}
