/*
 * Keeps a running count of dirty-data records handled with success and with failure under one
 * DirtyDataOption. Each count can go up by one, go up by a given amount, or be set outright.
 */
package com.fr.dp.service.dto;

import com.fr.dp.bean.DirtyDataOption;

/**
 * 处理脏数据 的结果
 */
public class DealDirtyDataResult {
    private DirtyDataOption option;
    private int successCount;
    private int failCount;

    public DealDirtyDataResult() {
    }

    /**
     * Both counts start at zero, the same values the no-argument constructor gets from the int
     * defaults.
     */
    public DealDirtyDataResult(DirtyDataOption option) {
        this.option = option;
        successCount = 0;
        failCount = 0;
    }

    public void addSuccessCount() {
        successCount++;
    }

    /**
     * The amount is added as given, with no check, so a negative value lowers the count and a
     * large sum wraps past the int range.
     */
    public void addSuccessCount(int successCount) {
        this.successCount += successCount;
    }

    public void incrementFailCount() {
        this.failCount++;
    }

    public void addFailCount(int failCount) {
        this.failCount += failCount;
    }

    public DirtyDataOption getOption() {
        return option;
    }

    public int getSuccessCount() {
        return successCount;
    }

    public int getFailCount() {
        return failCount;
    }

    public void setOption(DirtyDataOption option) {
        this.option = option;
    }

    public void setSuccessCount(int successCount) {
        this.successCount = successCount;
    }

    public void setFailCount(int failCount) {
        this.failCount = failCount;
    }
}
