/*
 * Manages posts in the same personnel store through the post controller taken from the department
 * provider's context helper. Add, rename and delete write through posts(), and updateDepPositions
 * links posts to a department or unlinks them. The listings either filter posts by keyword with
 * the shared matches helper, or reuse the department provider's visibility and depRoleBeans, so
 * department-post nodes carry the same ids as in department management. The paged searches build
 * the full list and then slice it with the shared page helper.
 */
package com.fr.decision.service.authority.impl;

import com.fr.decision.authority.base.constant.type.authority.AuthorityType;
import com.fr.decision.authority.base.constant.type.operation.ManualOperationType;
import com.fr.decision.authority.base.constant.type.operation.OperationType;
import com.fr.decision.authority.controller.PostController;
import com.fr.decision.authority.data.Post;
import com.fr.decision.service.authority.DecisionPostServiceProvider;
import com.fr.decision.service.context.ServiceContext;
import com.fr.decision.service.context.ServiceContextAware;
import com.fr.decision.webservice.bean.user.DepPostUpdateBean;
import com.fr.decision.webservice.bean.user.DepartmentPostBean;
import com.fr.stable.StringUtils;
import com.fr.stable.query.QueryFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import static com.fr.decision.service.authority.impl.DecisionDepartmentServiceProviderImpl.context;
import static com.fr.decision.service.authority.impl.DecisionDepartmentServiceProviderImpl.matches;
import static com.fr.decision.service.authority.impl.DecisionDepartmentServiceProviderImpl.visibleDepartments;

/**
 * 平台的职位管理, 写入平台人员库; 部门与职位的组合节点与部门管理的节点相同
 */
public class DecisionPostServiceProviderImpl implements DecisionPostServiceProvider {

    /**
     * The context is ignored; posts() resolves the controller on every call.
     */
    @Override
    public void setServiceContext(ServiceContext serviceContext) {
    }

    @Override
    public List<Class<? extends ServiceContextAware>> dependsOn() {
        return new ArrayList<>();
    }

    @Override
    public String addPosition(String postName) throws Exception {
        // Created with manual creation and last-operation types; the returned id is read from the
        // post after add.
        Post post = new Post().name(postName).creationType(ManualOperationType.KEY).lastOperationType(ManualOperationType.KEY);
        posts().add(post);
        return post.getId();
    }

    @Override
    public void deletePosition(String postId) throws Exception {
        posts().remove(postId);
    }

    @Override
    public void updatePosition(String postId, String newPostName) throws Exception {
        Post post = posts().getById(postId);
        // An unknown post id fails with IllegalArgumentException.
        if (post == null) {
            throw new IllegalArgumentException("Post not found: " + postId);
        }
        post.setName(newPostName);
        post.setLastOperationType(ManualOperationType.KEY);
        posts().update(post);
    }

    @Override
    public int updateDepPositions(String departmentId, DepPostUpdateBean depPostUpdateBean) throws Exception {
        // The count counts requested ids, not changes confirmed by the controller: 2 adds and 1
        // removal return 3. Adds run before removals, so an id in both lists is added and then
        // removed.
        int count = 0;
        if (depPostUpdateBean.getAddPostIds() != null) {
            for (String postId : depPostUpdateBean.getAddPostIds()) {
                posts().addPostToDepartment(postId, departmentId);
                count++;
            }
        }
        if (depPostUpdateBean.getRemovePostIds() != null) {
            for (String postId : depPostUpdateBean.getRemovePostIds()) {
                posts().removePostFromDepartment(postId, departmentId);
                count++;
            }
        }
        return count;
    }

    @Override
    public String getPostNameById(String postId) throws Exception {
        // A null or empty id skips the lookup, and an unknown id also gives an empty string.
        Post post = StringUtils.isEmpty(postId) ? null : posts().getById(postId);
        return post == null ? StringUtils.EMPTY : post.getName();
    }

    @Override
    public List<DepartmentPostBean> getPositions(String currentUserId, String keyword) throws Exception {
        // Lists every post in the store with a null parent, filtered only by keyword; the current
        // user plays no part here.
        return posts().find(QueryFactory.create()).stream().filter(p -> matches(p.getName(), keyword))
                .map(p -> new DepartmentPostBean(p.getId(), null, p.getName(), p.getCreationType().toInteger()))
                .collect(Collectors.toList());
    }

    @Override
    public List<DepartmentPostBean> getPositionsUnderParentDepartment(String currentUserId, String departmentId, String keyword) throws Exception {
        // Only posts linked to the department are listed, each with that department as its parent.
        return posts().findByDepartment(departmentId, QueryFactory.create()).stream().filter(p -> matches(p.getName(), keyword))
                .map(p -> new DepartmentPostBean(p.getId(), departmentId, p.getName(), p.getCreationType().toInteger()))
                .collect(Collectors.toList());
    }

    @Override
    public List<DepartmentPostBean> getDepPositionsUnderParentDepartment(String currentUserId, String departmentId, boolean containNoDep,
                                                                         AuthorityType authorityType) throws Exception {
        // Delegates to a fresh department provider; that provider keeps no state, so a new
        // instance behaves like any other.
        return new DecisionDepartmentServiceProviderImpl().getDepRolesUnderParentDepRole(currentUserId, departmentId, authorityType);
    }

    @Override
    public List<DepartmentPostBean> getDepRoleRoot(String currentUserId, AuthorityType authorityType) throws Exception {
        return new DecisionDepartmentServiceProviderImpl().getRootDepartment(currentUserId, authorityType);
    }

    @Override
    public List<DepartmentPostBean> getDepartmentPostTree(String currentUserId) throws Exception {
        // A null keyword matches everything, so this returns every department and department-post
        // node of the visible departments, without an authority type.
        return DecisionDepartmentServiceProviderImpl.depRoleBeans(visibleDepartments(currentUserId, null, d -> true), null);
    }

    @Override
    public List<DepartmentPostBean> searchDepPositions(String currentUserId, String keyword, AuthorityType authorityType) throws Exception {
        return DecisionDepartmentServiceProviderImpl.depRoleBeans(visibleDepartments(currentUserId, authorityType, d -> true), keyword);
    }

    @Override
    public Map<String, Object> searchDepPositions(String currentUserId, int page, int count, String keyword, AuthorityType authorityType) throws Exception {
        return DecisionDepartmentServiceProviderImpl.page(searchDepPositions(currentUserId, keyword, authorityType), page, count);
    }

    @Override
    public Map<String, Object> searchDepPositions(String currentUserId, int page, int count, String keyword, AuthorityType authorityType,
                                                  OperationType creationType) throws Exception {
        // The creation-type filter runs before paging, so "total" counts only matching nodes;
        // creationType must be non-null because toInteger is called on it.
        return DecisionDepartmentServiceProviderImpl.page(searchDepPositions(currentUserId, keyword, authorityType).stream()
                .filter(bean -> bean.getCreationType() == creationType.toInteger()).collect(Collectors.toList()), page, count);
    }

    private static PostController posts() {
        return context().getPostController();
    }
}
