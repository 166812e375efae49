/*
 * Acts as a process-wide static buffer of StatisticItem results plus one run timestamp.
 * appendItem, clearInfo and getStatisticInfo synchronize on the class, which StatisticResult also
 * locks so that its write and clear happen atomically. emptyData is volatile so that isEmptyData
 * can be read without the lock.
 */
package com.solberix.booster.analysis.fast.benchmark.util;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class StatisticInfo {
    /**
     * Is true until the first append and is reset by clearInfo.
     */
    private static volatile boolean emptyData=true;
    private static List<StatisticItem> statisticItems = new ArrayList<>();
    private static long time = 0;


    public synchronized static void appendItem(StatisticItem item){
        emptyData=false;
        statisticItems.add(item);
    }

    public static boolean isEmptyData() {
        return emptyData;
    }

    public synchronized static void clearInfo(){
        emptyData = true;
        statisticItems.clear();
    }

    public synchronized static String getStatisticInfo(){
        StringBuilder stringBuilder = new StringBuilder();
        for(StatisticItem item:statisticItems){
            stringBuilder.append(item.toString()).append("\n");
        }
        return stringBuilder.toString();
    }

    /**
     * Returns the live list, not a copy; iterate it only while holding the StatisticInfo.class
     * lock, as StatisticResult.out does.
     */
    public static List<StatisticItem> getStatisticItems(){
        return statisticItems;
    }

    public static long getTime() {
        // A value of 0 means unset: the first call fixes the current time, and later calls return
        // that same value until setTime or useCurrentTime changes it.
        if(time==0){
            useCurrentTime();
        }
        return time;
    }

    public static void setTime(long time) {
        StatisticInfo.time = time;
    }

    public static void useCurrentTime() {
        StatisticInfo.time = new Date().getTime();
    }

    public static String getFormatTime(long time) {
        // Creates a fresh SimpleDateFormat on each call, since instances of that class are not
        // thread-safe; the underscores make the output usable in a file name.
        return new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss").format(time);
    }
}
