package com.fr.decision.webservice.v10.module.check;

import com.fr.decision.authority.data.Authority;
import com.fr.stable.query.restriction.Restriction;

/**
 * 限制平台管理模块的可见范围
 */
public interface ModuleRestrictionBuilder {

    /**
     * @return 查询模块时附加的条件, 没有时为null
     */
    Restriction createRestriction();

    /**
     * @return 在权限管理中是否隐藏该模块
     */
    boolean filterInAuthorityManagement(Authority authority);

    /**
     * @return 在模块入口中是否隐藏该模块
     */
    boolean filterInModuleEntry(Authority authority);
}
