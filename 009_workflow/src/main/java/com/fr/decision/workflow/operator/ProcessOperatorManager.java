/*
 * Parses operator text into ProcessOperator objects and resolves a single operator id to user ids.
 * An id counts as a role when it contains the role delimiter, and the number before the delimiter
 * picks the role kind. Company roles resolve to the users holding the role's department and post,
 * and custom roles resolve to the role's members. Any other id resolves to one user id through
 * WorkflowUtils.
 */
package com.fr.decision.workflow.operator;

import com.fr.decision.authority.AuthorityContext;
import com.fr.decision.authority.data.User;
import com.fr.decision.authority.data.personnel.DepRole;
import com.fr.decision.workflow.util.WorkflowUtils;
import com.fr.log.FineLoggerFactory;
import com.fr.report.utils.ReportDelimiter;
import com.fr.stable.StringUtils;
import com.fr.stable.query.QueryFactory;
import com.fr.stable.query.restriction.RestrictionFactory;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 处理人的解析与展开
 */
public class ProcessOperatorManager {

    public static final String SEPARATOR = "##";

    /**
     * 处理人类型: 用户、部门职位角色、自定义角色
     */
    public static final int USER = 0;
    public static final int COMPANY_ROLE = 1;
    public static final int CUSTOM_ROLE = 2;

    private ProcessOperatorManager() {
    }

    /**
     * @param text 处理人文本, 可以带 "显示名:" 前缀
     * @throws IllegalArgumentException 文本不是处理人
     */
    public static ProcessOperator createOperator(String text) {
        return createOperator(text, false);
    }

    /**
     * @param lenient 为 true 时, 空文本或无法解析的文本得到没有处理人的空操作者
     */
    public static ProcessOperator createOperator(String text, boolean lenient) {
        String body = text == null ? StringUtils.EMPTY : text;
        // Everything up to the first colon is a display prefix and is dropped. For example,
        // "Sales:0##1##a##b" leaves "0##1##a##b", which parses to type 0, mode 1 and ids [a, b].
        int colon = body.indexOf(':');
        if (colon >= 0) {
            body = body.substring(colon + 1);
        }
        // String.split drops trailing empty pieces, so "0##1##" gives two parts and an operator
        // with no ids.
        String[] parts = body.split(SEPARATOR);
        try {
            if (parts.length < 2) {
                throw new IllegalArgumentException("Invalid operator: " + text);
            }
            return new ProcessOperator(Integer.parseInt(parts[0].trim()), Integer.parseInt(parts[1].trim()),
                    Arrays.copyOfRange(parts, 2, parts.length));
        } catch (RuntimeException e) {
            if (lenient) {
                // The fallback has type USER, mode USER (0) and no ids, so it resolves to no users
                // and matches nobody.
                return new ProcessOperator(USER, USER, new String[0]);
            }
            // NumberFormatException from a non-numeric type or mode is already an
            // IllegalArgumentException and is rethrown unchanged; any other runtime failure is
            // wrapped.
            throw e instanceof IllegalArgumentException ? (IllegalArgumentException) e : new IllegalArgumentException(e);
        }
    }

    /**
     * @return 处理人的类型: 带角色分隔符的为其角色类型, 否则为用户
     */
    public static int getOperatorType(String operatorId) {
        if (!ReportDelimiter.containsRoleDelimiter(operatorId)) {
            return USER;
        }
        try {
            // The text before the first role delimiter is read as the kind. A numeric kind other
            // than 1 or 2 is returned as is, and getAllUserId then matches neither role branch and
            // yields no users.
            return Integer.parseInt(operatorId.substring(0, operatorId.indexOf(ReportDelimiter.ROLE_DELIMITER)).trim());
        } catch (NumberFormatException e) {
            // A non-numeric prefix falls back to USER, so the whole id is treated as a user.
            return USER;
        }
    }

    public static boolean isCompanyRole(String operatorId) {
        return getOperatorType(operatorId) == COMPANY_ROLE;
    }

    public static boolean isCustomRole(String operatorId) {
        return getOperatorType(operatorId) == CUSTOM_ROLE;
    }

    /**
     * @return 角色的成员; 不是角色或查找失败时为空
     */
    public static String[] getRoleUserId(String operatorId) {
        List<String> result = new ArrayList<>();
        String roleId = ReportDelimiter.getRoleId(operatorId);
        try {
            List<User> users = new ArrayList<>();
            if (isCompanyRole(operatorId)) {
                List<DepRole> depRoles = AuthorityContext.getInstance().getDepartmentController()
                        .findDepRole(QueryFactory.create().addRestriction(RestrictionFactory.eq("id", roleId)));
                // Each matching department role adds everyone in its department and post, so the
                // same user may be added more than once; ProcessOperator.getAllUserId removes the
                // repeats.
                for (DepRole depRole : depRoles) {
                    users.addAll(AuthorityContext.getInstance().getUserController()
                            .findByDepartmentAndPost(depRole.getDepartmentId(), depRole.getPostId(), QueryFactory.create()).getList());
                }
            } else if (isCustomRole(operatorId)) {
                users.addAll(AuthorityContext.getInstance().getUserController().findByCustomRole(roleId, QueryFactory.create()).getList());
            }
            for (User user : users) {
                result.add(user.getId());
            }
        } catch (Exception e) {
            // Lookup errors are logged, not thrown; a failure while querying leaves the result
            // empty.
            FineLoggerFactory.getLogger().error(e.getMessage(), e);
        }
        return result.toArray(new String[0]);
    }

    /**
     * @param operatorId 用户(id、用户名或 "真实姓名(用户名)")或角色
     * @return 处理人对应的用户id: 角色为其成员
     */
    public static String[] getAllUserId(String operatorId) {
        if (StringUtils.isEmpty(operatorId)) {
            return new String[0];
        }
        // A user yields exactly one id, resolved by WorkflowUtils.getUserIdFromStr from an id, a
        // user name or the display form.
        return getOperatorType(operatorId) == USER ? new String[]{WorkflowUtils.getUserIdFromStr(operatorId)} : getRoleUserId(operatorId);
    }
}
