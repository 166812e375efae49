/*
 * Shared constants for authority code: splitters used to join department, post and function paths,
 * fixed identifiers for the root-department and no-department cases, and size limits for parameter
 * lists and batch deletes.
 */
package com.fr.decision.authority.base;

/**
 * 权限 相关常量
 *
 */
public class AuthorityConstants {
    /** 用作权限 dep 和 function 分隔符 */
    public static final String FULL_PATH_SPLITTER = "-_-";
    /** 部门角色使用@@@分割，后台也使用3个@符号分割的名称来获取部门角色id,2个则不行  */
    public static final String DEPARTMENT_POST_SPLITTER = "@@@";
    /** 部门之间采用,进行拼接  */
    public static final String DEPARTMENT_FULL_PATH_SPLITTER = ",";

    public static final int DEPARTMENT_POST_NODE_NUM = 10;

    /** 新建成员属性，默认直接在分配所在部门--root */
    public static final String DECISION_DEP_ROOT = "decision-dep-root";

    public static final String DECISION_DEP_ROOT_NAME = "root";

    /**
     * 没有部门成员属性，默认无部门
     */
    public static final String DECISION_NO_DEP_ROLES = "decision-no-dep-roles";
    /** 最大参数限制，当查询用户有多个组织要去查询时使用 */
    public static final int MAX_PARAM_NUM = 500;
    /** 显式批量删除一次性删除的实体的数量 */
    public static final int BATCH_DELETE_SIZE = 1000;
    /** 无顶级组织成员 */
    public static final String VIRTUAL_ROOT = "_virtual_root_";

    /** 决策缓存topic */
    public static final String DECISION_CACHE_TOPIC = "decisionCache";
}
