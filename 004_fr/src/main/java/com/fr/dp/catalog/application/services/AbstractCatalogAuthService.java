/*
 * Decides catalog permissions for a user in three layers. First an entry gate requires
 * product-type availability plus home-page entry auth on getManageId. Then full access is granted
 * to admins, or to anyone when grade authorization is inactive. Otherwise the subclass repository
 * is asked per id or per tree, using getAuthorityType for manage checks or the authorize type for
 * authorize checks. Trees are built from INode by convertToTreeNode and evaluated with
 * calculateByAuthority, and refreshCatalog is invoked before most lookups.
 */
package com.fr.dp.catalog.application.services;

import com.fr.decision.authority.base.AuthorityTreeNode;
import com.fr.decision.authority.base.constant.AuthorityValue;
import com.fr.decision.authority.base.constant.type.authority.AuthorityType;
import com.fr.decision.authority.base.constant.type.authority.AuthorizeAuthorityType;
import com.fr.decision.webservice.impl.user.type.FDLUserProductType;
import com.fr.decision.webservice.v10.user.UserService;
import com.fr.dp.auth.domain.catalog.repository.CatalogAuthRepository;
import com.fr.dp.auth.domain.grade.service.GradeAuthService;
import com.fr.dp.auth.domain.homepage.service.HomePageAuthService;
import com.fr.dp.auth.domain.valueobject.AuthorityCheckResult;
import com.fr.dp.catalog.domain.aggregates.AuthedRootPackageNode;
import com.fr.dp.catalog.domain.aggregates.IRootPackageNode;
import com.fr.dp.catalog.domain.entities.INode;
import com.fr.dp.catalog.domain.entities.PackageNode;
import com.fr.dp.catalog.domain.valueobject.NodeType;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public abstract class AbstractCatalogAuthService implements CatalogAuthService {

    /**
     * Consulted only by hasAllTaskAuth; when grade authorization is inactive for getManageId,
     * every user is treated as having full access.
     */
    private GradeAuthService gradeAuthService;
    /**
     * Used only by hasEntryAuth, for the home-page entry check against getManageId.
     */
    private HomePageAuthService homePageAuthService;

    public AbstractCatalogAuthService(GradeAuthService gradeAuthService, HomePageAuthService homePageAuthService) {
        this.gradeAuthService = gradeAuthService;
        this.homePageAuthService = homePageAuthService;
    }

    /**
     * Invoked before repository lookups by checkManageAuth, getEntityAuth, checkAuthorizeAuth,
     * filterAuth and the authorize overload taking a root package node.
     */
    protected abstract void refreshCatalog();

    @Override
    public boolean checkAuth(String userId, String authorityId) {
        return checkAuth(userId, Collections.singletonList(authorityId)).isAccept();
    }

    @Override
    public AuthorityCheckResult checkAuth(String userId, List<String> authorityIds) {
        if (!hasEntryAuth(userId)) {
            return AuthorityCheckResult.reject();
        }
        if (hasAllTaskAuth(userId)) {
            return AuthorityCheckResult.accept();
        }
        for (String id : authorityIds) {
            if (!checkManageAuth(userId, id)) {
                return AuthorityCheckResult.reject();
            }
        }
        return AuthorityCheckResult.accept();
    }

    @Override
    public Map<String, Boolean> getEntityAuth(String userId, Stream<String> authEntities) {
        if (!hasEntryAuth(userId)) {
            return authEntities.collect(Collectors.toMap(Function.identity(), key -> false, (oldValue, newValue) -> newValue));
        }
        if (hasAllTaskAuth(userId)) {
            return authEntities.collect(Collectors.toMap(Function.identity(), key -> true, (oldValue, newValue) -> newValue));
        }
        refreshCatalog();
        return authEntities.collect(Collectors.toMap(Function.identity(), key -> getAuthRepository().doesUserHaveAuthority(userId, key, getAuthorityType()), (oldValue, newValue) -> newValue));
    }

    /**
     * Refreshes on every call, so checkAuth over three ids refreshes three times unless an earlier
     * id fails.
     */
    private boolean checkManageAuth(String userId, String authorityId) {
        refreshCatalog();
        return getAuthRepository().doesUserHaveAuthority(userId, authorityId, getAuthorityType());
    }

    @Override
    public Set<String> filterManageAuth(String userId, INode rootNode) {
        if (!hasEntryAuth(userId)) {
            return Collections.emptySet();
        }
        return filterAuth(userId, rootNode, getAuthorityType());
    }

    @Override
    public IRootPackageNode filterManageAuth(String userId, IRootPackageNode rootPackageNode) {
        PackageNode rootNode = rootPackageNode.getRootPackage();
        if (!hasEntryAuth(userId)) {
            return new AuthedRootPackageNode(rootPackageNode, convertToTreeNode(rootNode));
        }
        if (hasAllTaskAuth(userId)) {
            return rootPackageNode;
        }
        AuthorityTreeNode authorityTreeNode = getAuthRepository().calculateByAuthority(userId, convertToTreeNode(rootNode), getAuthorityType());
        return new AuthedRootPackageNode(rootPackageNode, authorityTreeNode);
    }

    @Override
    public boolean checkAuthorizeAuth(String userId, String authorityId) {
        refreshCatalog();
        if (hasAllTaskAuth(userId)) {
            return true;
        }
        return getAuthRepository().doesUserHaveAuthority(userId, authorityId, AuthorizeAuthorityType.TYPE);
    }

    @Override
    public Set<String> filterAuthorizeAuth(String userId, INode rootNode) {
        return filterAuth(userId, rootNode, AuthorizeAuthorityType.TYPE);
    }

    /**
     * Full access returns every key of the converted tree's node map. Otherwise only nodes whose
     * computed value is ACCEPT are kept, e.g. package p with entities e1 accepted and e2 not gives
     * {e1}, plus p only if p itself is ACCEPT.
     */
    private Set<String> filterAuth(String userId, INode rootNode, AuthorityType authorityType) {
        refreshCatalog();
        AuthorityTreeNode treeNode = convertToTreeNode(rootNode);
        if (hasAllTaskAuth(userId)) {
            return treeNode.getAllNodeMapWithCache().keySet();
        }
        AuthorityTreeNode node = getAuthRepository().calculateByAuthority(userId, treeNode, authorityType);
        return node.getAllNodeMapWithCache().values().stream()
                .filter(n -> n.getValue() == AuthorityValue.ACCEPT)
                .map(AuthorityTreeNode::getId).collect(Collectors.toSet());
    }

    @Override
    public IRootPackageNode filterAuthorizeAuth(String userId, IRootPackageNode rootPackageNode) {
        refreshCatalog();
        if (hasAllTaskAuth(userId)) {
            return rootPackageNode;
        }
        PackageNode rootNode = rootPackageNode.getRootPackage();
        AuthorityTreeNode authorityTreeNode = getAuthRepository().calculateByAuthority(userId, convertToTreeNode(rootNode), AuthorizeAuthorityType.TYPE);
        return new AuthedRootPackageNode(rootPackageNode, authorityTreeNode);
    }

    /**
     * Recursively mirrors the catalog: an entity becomes a leaf, and a package gets one child per
     * entry of getPackageAndEntityNodes in list order. Any other node type throws
     * UnsupportedOperationException, and a PACKAGE node that is not a PackageNode fails the cast.
     */
    private AuthorityTreeNode convertToTreeNode(INode node) {
        AuthorityTreeNode treeNode = new AuthorityTreeNode(node.getId());
        if (node.getNodeType() == NodeType.ENTITY) {
            return treeNode;
        }
        if (node.getNodeType() == NodeType.PACKAGE) {
            PackageNode packageNode = (PackageNode) node;
            List<INode> children = packageNode.getPackageAndEntityNodes();
            children.stream().map(this::convertToTreeNode).forEach(treeNode::addChild);
            return treeNode;
        }
        throw new UnsupportedOperationException("unknown node type: " + node.getNodeType().name());
    }

    /**
     * Both conditions must hold, and the home-page check is skipped when the product-type
     * availability check fails.
     */
    protected boolean hasEntryAuth(String userId) {
        return FDLUserProductType.KEY.checkUserAvailable(userId)
                && homePageAuthService.checkEntryAuth(userId, getManageId());
    }

    /**
     * True for admins, or for any user when grade authorization is not active for getManageId; the
     * admin check runs first.
     */
    protected boolean hasAllTaskAuth(String userId) {
        return UserService.getInstance().isAdmin(userId) || !gradeAuthService.isGradeAuthActive(getManageId());
    }

    protected abstract CatalogAuthRepository getAuthRepository();

    protected abstract AuthorityType getAuthorityType();

    protected abstract String getManageId();

}
