/*
 * Base for legacy authentication methods: subclasses authenticate a request, list roles and report
 * a user type. The shared isRootManager check compares the request's principal with the platform's
 * first administrator name.
 */
package com.fr.privilege.providers;

import com.fr.privilege.Authentication;
import com.fr.privilege.Authority;
import com.fr.privilege.PrivilegeConfig;
import com.fr.stable.StringUtils;
import com.fr.stable.xml.XMLable;

import java.io.Serializable;

/**
 * 旧权限体系的认证方式: 校验用户并给出其角色, 可保存为 XML
 */
public abstract class AbstractAuthenticationProvider implements XMLable, Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * @return 用户类型
     */
    public abstract int uType();

    /**
     * 认证用户, 通过时设置认证结果和用户角色
     *
     * @return 是否通过
     * @throws Exception 用户名或密码错误等
     */
    public abstract boolean authenticate(Authentication authentication) throws Exception;

    /**
     * @return 是否支持细粒度权限
     */
    public abstract boolean isDetailAuthority();

    /**
     * @return 该认证方式下的所有角色
     */
    public abstract Authority[] listAuthorities() throws Exception;

    /**
     * @return 认证主体是否为超级管理员
     */
    protected boolean isRootManager(Authentication authentication) {
        // A missing request or principal is never the root manager.
        if (authentication == null || authentication.getPrincipal() == null) {
            return false;
        }
        String rootManagerName = PrivilegeConfig.getInstance().getRootManagerName();
        // An empty root name, returned when no admin can be found, never matches, so an empty
        // principal is not taken as the root manager. The principal is compared by its toString
        // text, case-sensitively.
        return StringUtils.isNotEmpty(rootManagerName) && rootManagerName.equals(authentication.getPrincipal().toString());
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
