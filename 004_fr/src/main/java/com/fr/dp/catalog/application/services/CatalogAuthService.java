/*
 * Declares catalog authorization for a user. It offers yes/no checks per entity, a map of results
 * for a stream of ids, and tree filtering. Each kind comes separately for manage and authorize
 * permission, and tree filtering returns either accepted ids or the root package node wrapped with
 * computed authority.
 */
package com.fr.dp.catalog.application.services;

import com.fr.dp.auth.application.services.AuthorityEntityService;
import com.fr.dp.catalog.domain.aggregates.IRootPackageNode;
import com.fr.dp.catalog.domain.entities.INode;

import java.util.Map;
import java.util.Set;
import java.util.stream.Stream;

/**
 * 数据服务目录鉴权
 */
public interface CatalogAuthService extends AuthorityEntityService {

    boolean checkAuth(String userId, String entityId);

    Map<String, Boolean> getEntityAuth(String userId, Stream<String> entityIds);

    /**
     * 计算目录树管理权限
     */
    Set<String> filterManageAuth(String userId, INode rootNode);

    /**
     * Returns an IRootPackageNode rather than ids, so callers keep the tree structure with
     * permission attached.
     */
    IRootPackageNode filterManageAuth(String userId, IRootPackageNode rootPackageNode);

    boolean checkAuthorizeAuth(String userId, String entityId);

    Set<String> filterAuthorizeAuth(String userId, INode rootNode);

    IRootPackageNode filterAuthorizeAuth(String userId, IRootPackageNode rootPackageNode);
}
