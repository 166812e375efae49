/*
 * Collects the outcome of one sync step for its fixed role type. The step sets the counts, and it
 * appends failed items and names left to other sources through the returned lists. SyncWork
 * creates one of these per step, and over returns it.
 */
package com.fr.decision.sync.result;

import com.fr.decision.authority.base.constant.RoleType;

import java.util.ArrayList;
import java.util.List;

/**
 * 一个同步步骤的结果
 */
public class SyncWorkResult {

    private final RoleType roleType;
    private int addOrUpdateCount;
    private int currentCount;
    private final List<FailedData> failedData = new ArrayList<>();
    /**
     * Steps append names here directly, e.g. a department path such as A/B.
     */
    private final List<String> diffSourceData = new ArrayList<>();

    public SyncWorkResult(RoleType roleType) {
        this.roleType = roleType;
    }

    public RoleType getRoleType() {
        return roleType;
    }

    /**
     * @return 新增或更新的条数
     */
    public int getAddOrUpdateCount() {
        return addOrUpdateCount;
    }

    public void setAddOrUpdateCount(int addOrUpdateCount) {
        this.addOrUpdateCount = addOrUpdateCount;
    }

    /**
     * @return 数据源中的条数
     */
    public int getCurrentCount() {
        return currentCount;
    }

    public void setCurrentCount(int currentCount) {
        this.currentCount = currentCount;
    }

    public List<FailedData> getFailedData() {
        return failedData;
    }

    /**
     * @return 因来源不同而未同步的数据名称
     */
    public List<String> getDiffSourceData() {
        return diffSourceData;
    }
}
