/*
 * Runs a benchmark action through warm-up runs, measured single-thread runs and an optional
 * concurrent round, then turns the mean times into a warning string and hands a result item to
 * recordInfo. The entry points that take no name find the calling test through the stack trace and
 * label the case "Class#method". A caller method whose name contains "preview" and that keeps the
 * default limit is judged against the shorter preview limit. The concurrent round submits copies
 * of the action to one shared pool and times the whole round until every copy finishes.
 */
package com.lorbenex.polars.benchmark;

import com.lorbenex.polars.benchmark.utils.BenchmarkResultItem;
import com.lorbenex.polars.benchmark.utils.StatisticInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.apache.commons.math3.random.JDKRandomGenerator;
import org.apache.commons.math3.stat.descriptive.DescriptiveStatistics;
import org.junit.Assert;

public class BenchmarkUtils {

    public final static int threadSize = Runtime.getRuntime().availableProcessors();

    /**
     * Every concurrent round shares this pool, so a round of more than 30 actions queues the rest,
     * and their waiting time counts toward the measured round time.
     */
    public static final ExecutorService threadPool = Executors.newFixedThreadPool(30);
    /**
     * A mean single-thread time below 10 ms is reported as "one thread run too fast".
     */
    private static final long tooFastLimit = 10;
    /**
     * 预览的硬限制时间
     */
    private static final long preLimitTime = 1000;

    /**
     * Boolean.parseBoolean gives false for a missing variable or for any value other than "true"
     * in any letter case.
     */
    private final static boolean isPrint = Boolean.parseBoolean(System.getenv().get("print"));

    //未指定limit时，用于判别是否是预览测试用例，(默认limit为15000ms)
    private static final long fullLimitTime = 15000;

    public static Random random = new JDKRandomGenerator();

    private static int dimSize = 10;



    //==================================全局参数====================================
    private static int[] sortCols;

    public static void setDimSize(int dimSize) {
        BenchmarkUtils.dimSize = dimSize;
    }

    public static void setSortCols(int col) {
        sortCols = new int[]{col};
    }

    /**
     * The array is stored as given, so later changes by the caller to it are seen here.
     */
    public static void setSortCols(int[] cols) {
        sortCols = cols;
    }


    /**
     * The filter is compared with the full "Class#method" name built by getName, so a configured
     * method name must use that form to select a single case.
     */
    public static void benchmark(String name, BenchmarkAction action, long limit) {
        //只看单个用例
        if (BenchmarkConf.getMethodName() == null || BenchmarkConf.getMethodName().equals(name)) {
            // Warm-up and loop counts come from BenchmarkConf, forced GC is requested and the
            // concurrent round is enabled.
            benchmark("polars", BenchmarkContext.getCurrentStrategy(), name, action,
                    BenchmarkOption.create(BenchmarkConf.getWarmUpCount(), BenchmarkConf.getLoopCount(), true), true, limit);
        }
    }

    public static void benchmark(BenchmarkAction action) {
        benchmark(action, fullLimitTime);
    }


    public static void benchmark(BenchmarkAction action, long limit) {
        // For a call chain such as testJoin -> benchmark(action) -> benchmark(action, limit),
        // filter skips the BenchmarkUtils frames and returns the testJoin frame.
        StackTraceElement[] stackTraceElements = Thread.currentThread().getStackTrace();
        StackTraceElement element = BenchmarkUtils.filter(stackTraceElements);
        String actionName = element.getMethodName();
        // The swap happens only while the limit is still the 15000 ms default, so an explicit
        // limit passed by a preview test is kept.
        if (actionName.toLowerCase().contains("preview") && limit == fullLimitTime) {
            limit = preLimitTime;
        }
        BenchmarkUtils.benchmark(BenchmarkUtils.getName(element), action, limit);
    }

    public static String getName(StackTraceElement element) {
        return element.getClassName() + "#" + element.getMethodName();
    }

    /**
     * Index 0 is skipped as the getStackTrace frame; the contains check also skips nested classes
     * of this class, and an array with no outside frame runs past its end and throws.
     */
    public static StackTraceElement filter(StackTraceElement[] stackTraceElements) {
        int level = 1;
        while (stackTraceElements[level].getClassName().contains(BenchmarkUtils.class.getName())) {
            level++;
        }
        return stackTraceElements[level];
    }

    /**
     * 采用预览的方式
     */
    public static void benchmarkPreview(BenchmarkAction action) {
        benchmark(action, preLimitTime);
    }

    /**
     * The cut-off is 2000 ms, so the 1000 ms preview limit counts as a preview and the 15000 ms
     * default does not.
     */
    public static boolean isPreview(long limitTime) {
        return limitTime < 2 * preLimitTime;
    }

    /*
     * @warmUpTime: 预热时间
     * @loopTime:  单线程测试次数
     * @forceGC: 是否执行强制GC
     **/
    public static void benchmark(String name, BenchmarkAction action, int warmUpTime, int loopTime, boolean forceGC) {
        benchmark(name, action, warmUpTime, loopTime, forceGC, true);
    }

    /**
     * 为updateTable的接口做测试，不预热，只执行一次，不强制GC
     */
    public static void benchmarkUpdateTable(BenchmarkAction action) {
        StackTraceElement[] stackTraceElements = Thread.currentThread().getStackTrace();
        StackTraceElement element = BenchmarkUtils.filter(stackTraceElements);
        // No warm-up, one measured run, no forced GC and no concurrent round; the limit stays at
        // the 15000 ms default.
        benchmark(BenchmarkUtils.getName(element), action, 0, 1, false, false);
    }

    public static void benchmark(String name, BenchmarkAction action, int warmUpTime, int loopTime,
                                 boolean forceGC, boolean runCon) {
        benchmark("polars", BenchmarkContext.getCurrentStrategy(),
                name, action, BenchmarkOption.create(warmUpTime, loopTime, forceGC), runCon, fullLimitTime);
    }

    public static void benchmark(String label, String subLabel,
                                 String name, BenchmarkAction action, BenchmarkOption option) {
        benchmark(label, subLabel, name, action, option, true, fullLimitTime);
    }

    private static void benchmark(String label, String subLabel, String name, BenchmarkAction action,
                                  BenchmarkOption option, boolean runCon, long limitTime) {

        System.out.println("running action:" + name);

        long timeSum = 0;

        // Only measured runs are added here; warm-up times are printed but never enter the mean.
        DescriptiveStatistics stats = new DescriptiveStatistics();
        //预热
        for (int i = 0; i < option.getWarmUpCount(); i++) {
            long warmStart = System.currentTimeMillis();
            try {
                action.run();
            } catch (Exception e) {
                e.printStackTrace();
                // Assert.fail throws AssertionError, so the first failing run, warm-up or
                // measured, ends the whole benchmark.
                Assert.fail(e.getMessage());
            }
            System.out.println(String.format("action:%s,warm up:%d,time:%dms", name, i, System.currentTimeMillis() - warmStart));
            if (option.isForceGc()) {
                gc();
            }
        }
        for (int i = 0; i < option.getMeasureCount(); i++) {
            long runStart = System.currentTimeMillis();
            try {
                action.run();
            } catch (Exception e) {
                e.printStackTrace();
                Assert.fail(e.getMessage());
            }
            long time = System.currentTimeMillis() - runStart;
            stats.addValue(time);
            System.out.println(String.format("action:%s,loop:%d,time:%dms", name, i, time));
            if (option.isForceGc()) {
                gc();
            }
        }
        // The mean is truncated: runs of 12, 13 and 13 ms give 12.67, recorded as 12; with zero
        // measured runs the mean is NaN and the cast yields 0.
        long avgTime = (long) stats.getMean();

        //这里执行并发测试
        long conAvgTime = 0L;
        if (option.isForceGc()) {
            gc();
        }
        if (runCon) {
            // The value is the wall time of the whole concurrent round, or -1 if any copy threw;
            // without runCon it stays 0, which never triggers the concurrent warning.
            conAvgTime = conBenchmark(action);
        }
        String warning = warningInfo(limitTime, avgTime, conAvgTime);

        long persistStart = System.currentTimeMillis();
        long persistTime = System.currentTimeMillis() - persistStart;

        recordInfo(create(label, subLabel, name,
                option.getMeasureCount(), avgTime, conAvgTime, warning, persistTime));
    }

    /**
     * With limit 1000, avg 5 and con 1500 the result is "one thread run too fast,N threads time
     * out"; with no warning it is an empty string, and a con value of -1 never exceeds the limit.
     */
    public static String warningInfo(long limitTime, long avgTime, long conAvgTime) {
        //单线程：超过limitTime算超时，低于tooFastLimit算过快
        String singleWarning = null;
        if (avgTime > limitTime) {
            singleWarning = "one thread time out";
        } else if (avgTime < tooFastLimit) {
            singleWarning = "one thread run too fast";
        }
        //N个线程同时执行时，只需要超时或者不超时（过快要是都过快说明都超不了时）
        String conWarning = null;
        if (conAvgTime > limitTime) {
            conWarning = "N threads time out";
        }
        StringBuilder warning = new StringBuilder();
        if (singleWarning != null) {
            warning.append(singleWarning);
            if (conWarning != null) {
                warning.append(",");
            }
        }
        if (conWarning != null) {
            warning.append(conWarning);
        }
        return warning.toString();
    }

    public static BenchmarkResultItem create(String engineLabel, String subLabel, String actionName,
                                             int loopCount, long avgTime, long conAvgTime, String warning, long persistTime) {
        return null;
    }

    /*
     * @Description 并发测试
     **/
    public static long conBenchmark(BenchmarkAction action) {
        // The list holds the same action instance getHellCapacity times, so the action must
        // tolerate being run by several threads at once; a capacity of 0 gives an empty round.
        List<BenchmarkAction> actions = new ArrayList<>();
        for (int i = 0; i < BenchmarkConf.getHellCapacity(); i++) {
            actions.add(action);
        }
        try {
            return conBenchmark(actions);
        } catch (InterruptedException e) {
            // Assert.fail throws, so an interrupted wait fails the test instead of returning a
            // time.
            Assert.fail(e.getMessage());
        }
        return 0;
    }

    private static void gc() {
    }

    /**
     * Each item is printed and also appended to the StatisticInfo collection.
     */
    public static void recordInfo(BenchmarkResultItem item) {
        System.out.println(item.toString());
        StatisticInfo.appendItem(item);
    }


    public static long conBenchmark(List<BenchmarkAction> actions) throws InterruptedException {
        // Pool threads add to this list concurrently, hence the synchronized wrapper.
        List<Throwable> exceptions = Collections.synchronizedList(new ArrayList<>());
        Future[] futures = new Future[actions.size()];
        // The clock starts before submission, so queueing time in the pool is part of the result.
        long startTime = System.currentTimeMillis();
        int idx = 0;
        for (BenchmarkAction action : actions) {
            futures[idx++] = threadPool.submit(new Runnable() {
                public void run() {
                    try {
                        action.run();
                    } catch (Throwable e) {
                        exceptions.add(e);
                    }
                }
            });
        }
        // Waiting on each future in turn means the clock stops only after the slowest copy
        // finishes.
        for (int i = 0; i < futures.length; i++) {
            try {
                futures[i].get();
            } catch (ExecutionException e) {
            }
        }
        if (!exceptions.isEmpty()) {
            int errorCount = 0;
            System.out.println("error info:\n");
            for (Throwable e : exceptions) {
                e.printStackTrace();
            }
            // Any failed copy makes the whole round return -1 after every stack trace is printed.
            return -1;
        }
        return System.currentTimeMillis() - startTime;
    }
}
