/*
 * Immutable settings for one dynamic pool, read by DynamicThreadPoolManager: a name that serves as
 * log label and listener key, the two thread counts, two delays in seconds until the daily
 * switches, and the starting mode.
 */
package com.solberix.base.concurrent.dynamic;

public class DynamicThreadProperty {

    /**
     * Delay value that turns switching off: a highTimeDelay of -1 pins the pool at the high size,
     * and otherwise a lowTimeDelay of -1 pins it at the low size.
     */
    public static final long DELAY_NULL = -1L;

    private String threadName;
    private long highTimeDelay;
    private int highPerformanceCoreSize;
    private long lowTimeDelay;
    private int lowPerformanceCoreSize;
    /**
     * Chooses only the size applied at creation; nothing updates it afterwards.
     */
    private boolean isLowTimeNow;


    /**
     * @param threadName              线程名称 会出现在日志里面
     * @param highTimeDelay           在非工作时间要转换到高性能时间间隔，如果配置成-1则不会动态变化 一直高性能
     * @param highPerformanceCoreSize 动态变换的高性能时间线程数
     * @param lowTimeDelay            在工作时间要转换到低性能时间间隔，如果配置成-1则一直低性能
     * @param lowPerformanceCoreSize  动态变换的低性能时间线程数
     * @param isLowTimeNow            是否为非工作时间
     */
    public DynamicThreadProperty(String threadName, long highTimeDelay, int highPerformanceCoreSize, long lowTimeDelay, int lowPerformanceCoreSize, boolean isLowTimeNow) {
        this.threadName = threadName;
        this.highTimeDelay = highTimeDelay;
        this.highPerformanceCoreSize = highPerformanceCoreSize;
        this.lowTimeDelay = lowTimeDelay;
        this.lowPerformanceCoreSize = lowPerformanceCoreSize;
        this.isLowTimeNow = isLowTimeNow;
    }

    public String getThreadName() {
        return threadName;
    }

    public int getHighPerformanceCoreSize() {
        return highPerformanceCoreSize;
    }

    public int getLowPerformanceCoreSize() {
        return lowPerformanceCoreSize;
    }

    public long getHighTimeDelay() {
        return highTimeDelay;
    }

    public long getLowTimeDelay() {
        return lowTimeDelay;
    }

    public boolean isLowTimeNow() {
        return isLowTimeNow;
    }


}
