/*
 * Converts between the ways workflow code writes a user, and reads a user's departments and the
 * parts of split task ids, all through the platform's authority controllers. Each lookup goes
 * through findUserById, findUserByName or departments. These turn an empty input into no result,
 * and log any controller exception before returning null or an empty list, so callers never see
 * the exception. Task ids are split at the first occurrence of CHILD_MARK. The class has only
 * static methods and keeps no state.
 */
package com.fr.decision.workflow.util;

import com.fr.decision.authority.AuthorityContext;
import com.fr.decision.authority.data.Department;
import com.fr.decision.authority.data.User;
import com.fr.log.FineLoggerFactory;
import com.fr.stable.StringUtils;
import com.fr.stable.query.QueryFactory;
import com.fr.stable.query.restriction.RestrictionFactory;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * 流程中用户显示名、部门和任务id的处理。
 * 用户可以写作用户id、用户名或 "真实姓名(用户名)"; 第一个节点按人拆分的任务id写作 任务id + "00000" + 用户id
 */
public class WorkflowUtils {

    /**
     * 任务id与其后用户部分之间的标记
     */
    public static final String CHILD_MARK = "00000";

    private WorkflowUtils() {
    }

    private static User findUserById(String userId) {
        if (StringUtils.isEmpty(userId)) {
            return null;
        }
        try {
            return AuthorityContext.getInstance().getUserController().getById(userId);
        } catch (Exception e) {
            FineLoggerFactory.getLogger().error(e.getMessage(), e);
            return null;
        }
    }

    private static User findUserByName(String userName) {
        if (StringUtils.isEmpty(userName)) {
            return null;
        }
        try {
            return AuthorityContext.getInstance().getUserController().findOne(QueryFactory.create()
                    .addRestriction(RestrictionFactory.eq("userName", userName)));
        } catch (Exception e) {
            FineLoggerFactory.getLogger().error(e.getMessage(), e);
            return null;
        }
    }

    /**
     * @param str 用户id、用户名或 "真实姓名(用户名)"
     * @return 用户id; 找不到用户时为原文本
     */
    public static String getUserIdFromStr(String str) {
        // A null or empty input comes back as it is.
        if (StringUtils.isEmpty(str)) {
            return str;
        }
        String text = str.trim();
        // An exact id match wins before any name parsing, so a string that is both a user id and a
        // user name resolves as the id.
        if (findUserById(text) != null) {
            return text;
        }
        int start = text.lastIndexOf('(');
        int end = text.lastIndexOf(')');
        // Takes the text inside the last parentheses, so "Alice Smith(alice)" gives "alice".
        // Without a closing parenthesis after the last "(", the whole trimmed text is used as the
        // name.
        String userName = start >= 0 && end > start ? text.substring(start + 1, end) : text;
        User user = findUserByName(userName);
        // When no user matches, the original input is returned untrimmed, not the trimmed text.
        return user == null ? str : user.getId();
    }

    /**
     * @return 用户名; 找不到用户时为空串
     */
    public static String getUserNameById(String userId) {
        User user = findUserById(userId);
        return user == null ? StringUtils.EMPTY : user.getUserName();
    }

    /**
     * @return 用户的真实姓名(没有时为用户名); 找不到用户时为空串
     */
    public static String getUserName(String userId) {
        return getUserName(userId, false);
    }

    /**
     * @param withUserName 为 true 时写作 "真实姓名(用户名)"
     */
    public static String getUserName(String userId, boolean withUserName) {
        User user = findUserById(userId);
        if (user == null) {
            return StringUtils.EMPTY;
        }
        // Falls back to the user name when the real name is empty, so with withUserName a user
        // without a real name reads "alice(alice)".
        String realName = StringUtils.isEmpty(user.getRealName()) ? user.getUserName() : user.getRealName();
        return withUserName ? realName + "(" + user.getUserName() + ")" : realName;
    }

    /**
     * @param userName 用户名
     * @param isId     为 true 时就是用户名, 否则为 "真实姓名(用户名)"
     */
    public static String getUserNameText(String userName, boolean isId) {
        if (isId || StringUtils.isEmpty(userName)) {
            return userName;
        }
        User user = findUserByName(userName);
        // An unknown user, or one without a real name, yields the bare user name.
        if (user == null || StringUtils.isEmpty(user.getRealName())) {
            return userName;
        }
        return user.getRealName() + "(" + userName + ")";
    }

    /**
     * @return 用户所在的部门id
     */
    public static String[] getUserDepartmentIds(String userId) {
        // An empty id, a failed query or a user with no departments all give an empty array.
        return departments(userId).stream().map(Department::getId).toArray(String[]::new);
    }

    /**
     * @return 用户所在的部门名称, 以逗号分隔; 没有时为空串
     */
    public static String getUserDepartmentName(String userId) {
        // Names are joined in the order the controller returns them; for example, departments
        // Sales and East give "Sales,East".
        return String.join(",", departments(userId).stream().map(Department::getName).toArray(String[]::new));
    }

    private static List<Department> departments(String userId) {
        if (StringUtils.isEmpty(userId)) {
            return new ArrayList<>();
        }
        try {
            return AuthorityContext.getInstance().getDepartmentController().findByUser(userId, QueryFactory.create());
        } catch (Exception e) {
            FineLoggerFactory.getLogger().error(e.getMessage(), e);
            return new ArrayList<>();
        }
    }

    /**
     * @return 去掉用户部分后的任务id: "00000" 之前的部分; 没有标记时为原id
     */
    public static String getTreatedTaskId(String taskId) {
        if (taskId == null) {
            return null;
        }
        // Splits at the first "00000": "T100000u1" gives "T1".
        int at = taskId.indexOf(CHILD_MARK);
        return at < 0 ? taskId : taskId.substring(0, at);
    }

    /**
     * @return "00000" 之后的部分(用户与批次); 没有标记时为原id
     */
    public static String getChildId(String frTaskId) {
        if (frTaskId == null) {
            return null;
        }
        int at = frTaskId.indexOf(CHILD_MARK);
        // With the same split, "T100000u1" gives "u1".
        return at < 0 ? frTaskId : frTaskId.substring(at + CHILD_MARK.length());
    }

    /**
     * @return 去重后的数组, 保持首次出现的顺序
     */
    public static String[] unique(String[] values) {
        // LinkedHashSet keeps first-seen order. A null array gives an empty array, and null
        // elements are kept once.
        Set<String> set = new LinkedHashSet<>();
        if (values != null) {
            for (String value : values) {
                set.add(value);
            }
        }
        return set.toArray(new String[0]);
    }
}
