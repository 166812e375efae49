package com.fr.decision.authority.controller;

import com.fr.decision.authority.data.BaseAuthority;

/**
 * 外部模块(插件、业务模块)注册的实体权限控制器
 */
public interface DefaultExternalAuthorityController<T extends BaseAuthority> extends AuthorityController<T> {
}
