package com.fr.web.utils;

import com.fr.general.FArray;

/**
 * 按用户名查询用户的部门职位和角色, 作为报表参数 fine_position / fine_role 的值
 */
public interface UserDetailInfo {

    /**
     * @return 用户所在的部门职位, 用户不存在时为 null
     */
    FArray getDepartmentAndPost(String userName);

    /**
     * @return 用户的自定义角色名, 用户不存在时为 null
     */
    FArray getCustomRole(String userName);
}
