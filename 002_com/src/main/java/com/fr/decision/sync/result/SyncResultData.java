/*
 * Aggregates a whole user sync: user counts, plus failed items and items left to other sources,
 * each grouped by role type. Groups keep the order in which their role type was first added.
 */
package com.fr.decision.sync.result;

import com.fr.decision.authority.base.constant.RoleType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 一次人员同步的结果
 */
public class SyncResultData {

    private int successUserCount;
    private int currentUserCount;
    private final Map<RoleType, List<FailedData>> failedData = new LinkedHashMap<>();
    private final Map<RoleType, List<String>> otherSourceRoles = new LinkedHashMap<>();

    public SyncResultData() {
    }

    /**
     * Creates the list for a role type on first use, then appends. A call with no items still
     * creates an empty entry; e.g. addFailedData(RoleType.DEP) maps DEP to an empty list.
     */
    public void addFailedData(RoleType roleType, FailedData... data) {
        failedData.computeIfAbsent(roleType, k -> new ArrayList<>()).addAll(Arrays.asList(data));
    }

    /**
     * 记录已存在但来源不同(例如手动创建)而未被同步覆盖的数据
     */
    public void addOtherSourceRole(RoleType roleType, String... names) {
        otherSourceRoles.computeIfAbsent(roleType, k -> new ArrayList<>()).addAll(Arrays.asList(names));
    }

    public Map<RoleType, List<FailedData>> getFailedData() {
        return failedData;
    }

    public Map<RoleType, List<String>> getOtherSourceRoles() {
        return otherSourceRoles;
    }

    public int getSuccessUserCount() {
        return successUserCount;
    }

    public void setSuccessUserCount(int successUserCount) {
        this.successUserCount = successUserCount;
    }

    public int getCurrentUserCount() {
        return currentUserCount;
    }

    public void setCurrentUserCount(int currentUserCount) {
        this.currentUserCount = currentUserCount;
    }
}
