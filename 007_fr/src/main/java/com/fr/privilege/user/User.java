package com.fr.privilege.user;

import com.fr.privilege.Authority;

/**
 * 旧权限体系中的用户
 */
public interface User {

    /**
     * @return 保存的密码
     */
    String getPassword();

    /**
     * @return 用户的角色, 可能为 null
     */
    Authority[] getAuthorities();
}
