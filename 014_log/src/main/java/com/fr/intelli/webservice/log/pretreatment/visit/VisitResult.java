/*
 * One period's counts: start time in milliseconds, total visits, distinct templates and distinct
 * users. There are no setters, so the values are fixed by the four-argument constructor, and the
 * no-argument one leaves every field zero.
 */
package com.fr.intelli.webservice.log.pretreatment.visit;

/**
 * 一个统计周期(日或月)内的访问统计
 */
public class VisitResult {

    /**
     * 周期开始时刻(毫秒)
     */
    private long time;
    /**
     * Counts every matching record, while the two fields below count distinct non-null values, so
     * neither exceeds this.
     */
    private int totalVisitNum;
    private int activeTemplateNum;
    private int activeUserNum;

    public VisitResult() {
    }

    public VisitResult(long time, int totalVisitNum, int activeTemplateNum, int activeUserNum) {
        this.time = time;
        this.totalVisitNum = totalVisitNum;
        this.activeTemplateNum = activeTemplateNum;
        this.activeUserNum = activeUserNum;
    }

    public long getTime() {
        return time;
    }

    public int getTotalVisitNum() {
        return totalVisitNum;
    }

    public int getActiveTemplateNum() {
        return activeTemplateNum;
    }

    public int getActiveUserNum() {
        return activeUserNum;
    }
}
