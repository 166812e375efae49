/*
 * Grants every authority check for the plan calendar catalog: any user, authority and type gets
 * true, and an authority tree is returned exactly as passed in, with no nodes removed.
 */
package com.fr.dp.plan.domain.repositoties.catalog;

import com.fr.decision.authority.base.AuthorityTreeNode;
import com.fr.decision.authority.base.constant.type.authority.AuthorityType;
import com.fr.dp.auth.domain.catalog.repository.CatalogAuthRepository;
import com.fr.third.springframework.stereotype.Service;

/**
 * 计划日历无权限
 */
@Service
public class PlanCalendarCatalogAuthRepository implements CatalogAuthRepository {

    @Override
    public boolean doesUserHaveAuthority(String userId, String authorityId, AuthorityType authorityType) {
        return true;
    }

    @Override
    public AuthorityTreeNode calculateByAuthority(String userId, AuthorityTreeNode treeNode, AuthorityType authorityType) {
        return treeNode;
    }

}
