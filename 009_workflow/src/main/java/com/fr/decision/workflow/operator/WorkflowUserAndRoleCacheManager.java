/*
 * A singleton with no state that converts between user ids, user names and display text by
 * delegating every call to WorkflowUtils; it keeps no map of its own.
 */
package com.fr.decision.workflow.operator;

import com.fr.decision.workflow.util.WorkflowUtils;

/**
 * 流程中用户显示文本与用户id之间的转换
 */
public class WorkflowUserAndRoleCacheManager {

    private static final WorkflowUserAndRoleCacheManager INSTANCE = new WorkflowUserAndRoleCacheManager();

    private WorkflowUserAndRoleCacheManager() {
    }

    public static WorkflowUserAndRoleCacheManager getInstance() {
        return INSTANCE;
    }

    /**
     * @param isId 为 true 时返回用户名, 否则为 "真实姓名(用户名)"
     */
    public String getNameByUserName(String userName, boolean isId) {
        return WorkflowUtils.getUserNameText(userName, isId);
    }

    public String getNameByUserId(String userId, boolean isId) {
        // Two steps: the id is turned into a user name, then the name into display text.
        return WorkflowUtils.getUserNameText(WorkflowUtils.getUserNameById(userId), isId);
    }

    /**
     * @param name 用户名或 "真实姓名(用户名)"
     * @return 用户id; 找不到时为原文本
     */
    public String getUserIdByName(String name) {
        return WorkflowUtils.getUserIdFromStr(name);
    }
}
