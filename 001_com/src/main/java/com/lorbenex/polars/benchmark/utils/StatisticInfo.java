/*
 * Keeps process-wide benchmark results in a static list and a static timestamp. appendItem,
 * clearInfo and getStatisticInfo synchronize on the class, so adding, clearing and rendering never
 * interleave. The volatile emptyData flag lets isEmptyData be read without taking the lock.
 */
package com.lorbenex.polars.benchmark.utils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class StatisticInfo {
    private  static volatile boolean emptyData = true;
    private static List<BenchmarkResultItem> benchmarkResultItems = new ArrayList<>();
    private static long time = 0L;
    public static synchronized void  appendItem(BenchmarkResultItem benchmarkResultItem){
        emptyData = false;
        benchmarkResultItems.add(benchmarkResultItem);

    }
    public static boolean isEmptyData(){
        return emptyData;
    }
    public static synchronized void clearInfo(){
        emptyData = true;
        benchmarkResultItems.clear();
    }
    public static synchronized String getStatisticInfo(){

        StringBuilder stringBuilder = new StringBuilder();
        for (BenchmarkResultItem benchmarkResultItem : benchmarkResultItems) {
            stringBuilder.append(benchmarkResultItem.toString()).append("\n");
        }
        return stringBuilder.toString();
    }

    /**
     * Returns the live list itself rather than a copy, and takes no lock, so callers see later
     * appends and clears.
     */
    public static List<BenchmarkResultItem> getStatisticItems(){
        return benchmarkResultItems;
    }
    /**
     * Sets the time lazily to the current time on the first read, and it stays fixed after that
     * until setTime changes it. Calling setTime(0) makes the next read take the current time
     * again.
     */
    public static long getTime() {
        if (time == 0){
            useCurrentTime();
        }
        return time;
    }

    public static void setTime(long time) {
        StatisticInfo.time = time;
    }
    public static void useCurrentTime(){
        time = new Date().getTime();
    }
    /**
     * A new formatter on each call means no SimpleDateFormat instance is shared between threads.
     * The output uses the default time zone, with underscores between every field.
     */
    public static String getFormatTime(long time){
        return new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss").format(time);
    }
}
