/*
 * Holds four counters for one task run: calculation jobs, user result jobs, common result jobs and
 * restarts. They are set through the constructor or the setters.
 */
package com.fr.schedule.base.bean.log;

import java.io.Serializable;

/**
 * How many jobs one task run consists of, and how often a failed job is tried again.
 */
public class JobCountInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * The counts are plain ints with no range check here, so any value, negative included, is
     * stored as given.
     */
    private int calculationJobCount;

    private int userResultJobCount;

    private int commonResultJobCount;

    private int restartCount;

    /**
     * Leaves all four counts at zero.
     */
    public JobCountInfo() {
    }

    /**
     * All four parameters are ints, so passing them out of order still compiles; the order is
     * calculation, user result, common result, restart.
     */
    public JobCountInfo(int calculationJobCount, int userResultJobCount, int commonResultJobCount, int restartCount) {
        this.calculationJobCount = calculationJobCount;
        this.userResultJobCount = userResultJobCount;
        this.commonResultJobCount = commonResultJobCount;
        this.restartCount = restartCount;
    }

    public int getCalculationJobCount() {
        return calculationJobCount;
    }

    public void setCalculationJobCount(int calculationJobCount) {
        this.calculationJobCount = calculationJobCount;
    }

    public int getUserResultJobCount() {
        return userResultJobCount;
    }

    public void setUserResultJobCount(int userResultJobCount) {
        this.userResultJobCount = userResultJobCount;
    }

    public int getCommonResultJobCount() {
        return commonResultJobCount;
    }

    public void setCommonResultJobCount(int commonResultJobCount) {
        this.commonResultJobCount = commonResultJobCount;
    }

    public int getRestartCount() {
        return restartCount;
    }

    public void setRestartCount(int restartCount) {
        this.restartCount = restartCount;
    }
}
