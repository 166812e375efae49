package com.fr.decision.webservice.impl.privilege.external;

import com.fr.decision.authority.data.BaseAuthority;
import com.fr.decision.webservice.impl.privilege.PrivilegeType;

/**
 * 外部模块注册的可授权实体类型
 */
public interface ExternalPrivilegeType<T extends BaseAuthority> extends PrivilegeType<T> {

    /**
     * @return 类型标识, 全局唯一
     */
    String externalType();

    /**
     * @return 权限实体类
     */
    Class<T> externalClass();

    /**
     * @return 模块名(已国际化的文本或国际化键)
     */
    String externalPrivilegeLocaleKey();
}
