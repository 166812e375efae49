/*
 * Keeps process-wide benchmark state in statics: the active strategy name and an XPath. A strategy
 * can be switched to only if a prepare callback is registered under its lower-case name, and the
 * two registered here only print a line.
 */
package com.lorbenex.polars.benchmark;

import com.lorbenex.polars.core.XPath;
import com.lorbenex.polars.report.common.base.Preconditions;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Consumer;

public class BenchmarkContext {

    private static String currentStrategy;

    private static Map<String, Consumer<String>> strategyPrepareCallback = new HashMap<>();

    private static XPath xdbPath;

    static {
        strategyPrepareCallback.put("default", new Consumer<String>() {
            @Override
            public void accept(String s) {
                System.out.println("Set default env");
            }
        });

        strategyPrepareCallback.put("LowCard".toLowerCase(), new Consumer<String>() {
            @Override
            public void accept(String s) {
                System.out.println("Set LowCard env");
            }
        });
    }

    /**
     * Fails until switchCurrentStrategy has run once.
     */
    public static String getCurrentStrategy() {
        return Preconditions.checkNotNull(currentStrategy, "Evn must provide default strategy");
    }

    /**
     * Returns the same stored strategy value as getCurrentStrategy.
     */
    public static String getCurrentEngine() {
        return Preconditions.checkNotNull(currentStrategy, "Evn must provide default strategy");
    }

    /**
     * Looks up the callback by lower-case name and runs it, then stores the name in the case it
     * was given; for example, LOWCARD runs the lowcard callback and is stored as LOWCARD. An
     * unknown name fails in checkNotNull and leaves the current strategy unchanged.
     */
    public static void switchCurrentStrategy(String currentStrategy) {
        Preconditions.checkNotNull(strategyPrepareCallback.get(currentStrategy.toLowerCase()), "The strategy:[%s] callback missing", currentStrategy).accept(currentStrategy);
        BenchmarkContext.currentStrategy = currentStrategy;
    }

    public static XPath getXdbPath() {
        return xdbPath;
    }

    public static void setXdbPath(String xdbPath) {
        BenchmarkContext.xdbPath = XPath.get(xdbPath);
    }

}
