package com.fr.dp.auth.domain.catalog.repository;

import com.fr.decision.authority.base.AuthorityTreeNode;
import com.fr.decision.authority.base.constant.type.authority.AuthorityType;

public interface CatalogAuthRepository {
    /**
     * 判断用户是否具有某个权限
     * @param userId userId
     * @param nodeId authId，目前用catalogId即可
     * @param authType 权限类型
     * @return 是否有权限
     */
    boolean doesUserHaveAuthority(String userId, String nodeId, AuthorityType authType);


    /**
     * Implementations wrap controller failures in FineDPException rather than returning a partial
     * tree.
     */
    AuthorityTreeNode calculateByAuthority(String userId, AuthorityTreeNode nodes, AuthorityType authType);
}
