package com.fr.report.utils;

/**
 * 用户与角色混合列表中角色项的写法：角色类型 + 分隔符 + 角色id，如“1$$abc”。
 * 类型1为部门职务角色，2为自定义角色。
 */
public class ReportDelimiter {

    public static final String ROLE_DELIMITER = "$$";

    private ReportDelimiter() {
    }

    public static String getUserAndRoleString(long roleType, String roleId) {
        return roleType + ROLE_DELIMITER + roleId;
    }

    public static boolean containsRoleDelimiter(String text) {
        return text != null && text.contains(ROLE_DELIMITER);
    }

    /**
     * The role id of a role item; the text itself when it is not one.
     */
    public static String getRoleId(String text) {
        if (!containsRoleDelimiter(text)) {
            return text;
        }
        return text.substring(text.indexOf(ROLE_DELIMITER) + ROLE_DELIMITER.length());
    }
}
