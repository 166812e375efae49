package com.fr.decision.webservice.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 校验当前用户对部门、职位、角色的管理权限
 */
@Target({ElementType.METHOD})
@Retention(RetentionPolicy.RUNTIME)
public @interface DecisionUserChecker {

    /**
     * @return 校验类型
     */
    RoleCheckerType roleCheckerType();

    /**
     * @return 被校验的id在方法参数中的位置
     */
    int targetIndex();
}
