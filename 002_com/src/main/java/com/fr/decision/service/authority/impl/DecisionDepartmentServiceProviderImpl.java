/*
 * Manages departments in the platform personnel store through the department and post controllers
 * of the authority context provider. Writes such as add, rename, move and delete go straight to
 * the department controller and mark the record as a manual operation. Most reads go through
 * visibleDepartments, which returns every department for an admin or the grade-managed departments
 * otherwise; a predicate filters that list, and toBean turns each department into a
 * DepartmentPostBean node. parentOf maps both the tree root id and an empty string to null, so
 * stored parents and requested parents compare equal. The post and role providers reuse the static
 * helpers context, matches, visibleDepartments, depRoleBeans and page.
 */
package com.fr.decision.service.authority.impl;

import com.fr.decision.authority.base.AuthorityConstants;
import com.fr.decision.authority.base.constant.type.authority.AuthorityType;
import com.fr.decision.authority.base.constant.type.operation.ManualOperationType;
import com.fr.decision.authority.controller.GradeAuthorityController;
import com.fr.decision.authority.data.Department;
import com.fr.decision.authority.data.Post;
import com.fr.decision.authority.data.detail.AuthorityDetail;
import com.fr.decision.authority.data.personnel.DepRole;
import com.fr.decision.service.authority.DecisionDepartmentServiceProvider;
import com.fr.decision.service.context.ServiceContext;
import com.fr.decision.service.context.ServiceContextAware;
import com.fr.decision.webservice.bean.authority.PrivilegeDetailBean;
import com.fr.decision.webservice.bean.user.DepartmentEditBean;
import com.fr.decision.webservice.bean.user.DepartmentPostBean;
import com.fr.platform.scaffold.configuration.PlatformScaffoldConfiguration;
import com.fr.platform.scaffold.provider.db.AuthorityContextProvider;
import com.fr.stable.StringUtils;
import com.fr.stable.query.QueryFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;
import java.util.stream.Collectors;

/**
 * 平台的部门管理, 写入平台人员库。
 * 顶层部门没有上级(请求中以部门树的根 id 表示); 部门下职位的节点 id 为 "部门id@@@职位id"
 */
public class DecisionDepartmentServiceProviderImpl implements DecisionDepartmentServiceProvider {

    /**
     * The context is ignored, because every helper fetches its controller from the platform
     * scaffold configuration on each call.
     */
    @Override
    public void setServiceContext(ServiceContext serviceContext) {
    }

    @Override
    public List<Class<? extends ServiceContextAware>> dependsOn() {
        // An empty list means no other service has to be registered before this one.
        return new ArrayList<>();
    }

    @Override
    public String addDepartment(String parentId, String departmentName) throws Exception {
        // The parent goes through parentOf, so a parent given as the root id or as an empty string
        // is stored as null, which makes a top-level department; the new department is enabled and
        // marked manual for both creation and last operation.
        Department department = new Department().name(departmentName).parentId(parentOf(parentId)).enable(true)
                .creationType(ManualOperationType.KEY).lastOperationType(ManualOperationType.KEY);
        context().getDepartmentController().add(department);
        // The id is read from the object after add, so it is whatever id the Department holds once
        // the controller has stored it.
        return department.getId();
    }

    @Override
    public void deleteDepartment(String departmentId) throws Exception {
        context().getDepartmentController().remove(departmentId);
    }

    @Override
    public void editDepartment(String departmentId, String departmentName) throws Exception {
        Department department = context().getDepartmentController().getById(departmentId);
        // An unknown id fails with IllegalArgumentException; role editing instead returns
        // silently.
        if (department == null) {
            throw new IllegalArgumentException("Department not found: " + departmentId);
        }
        department.setName(departmentName);
        department.setLastOperationType(ManualOperationType.KEY);
        context().getDepartmentController().update(department);
    }

    @Override
    public void editDepartment(String currentUserId, DepartmentEditBean editBean) throws Exception {
        Department department = context().getDepartmentController().getById(editBean.getDepartmentId());
        if (department == null) {
            throw new IllegalArgumentException("Department not found: " + editBean.getDepartmentId());
        }
        // A null pId keeps the current parent. Otherwise the department moves only when the
        // normalized parents differ: a pId equal to the root id against a stored empty parent
        // gives null and null, so no move happens.
        if (editBean.getPId() != null && !StringUtils.equals(parentOf(editBean.getPId()), parentOf(department.getParentId()))) {
            context().getDepartmentController().moveDepartment(department.getId(), parentOf(editBean.getPId()));
        }
        // An empty name leaves the name unchanged; the rename runs after any move and reloads the
        // department by id.
        if (StringUtils.isNotEmpty(editBean.getDepName())) {
            editDepartment(department.getId(), editBean.getDepName());
        }
    }

    @Override
    public List<DepartmentPostBean> getDepartmentTree(String currentUserId) throws Exception {
        // This tree comes from the controller factory's per-user department controller, not from
        // visibleDepartments, so its visibility rules are that controller's.
        return toBeans(PlatformScaffoldConfiguration.getControllerFactoryProvider().getDepartmentController(currentUserId).getDepartmentTree(currentUserId));
    }

    @Override
    public List<DepartmentPostBean> getRootDepartment(String currentUserId, AuthorityType authorityType) throws Exception {
        // Top-level departments are those whose stored parentId is null or empty.
        return toBeans(visibleDepartments(currentUserId, authorityType, d -> StringUtils.isEmpty(d.getParentId())));
    }

    @Override
    public List<DepartmentPostBean> getDepartmentsUnderParentDepartment(String currentUserId, String parentId) throws Exception {
        // A null authority type lets non-admins see the departments they manage under any type;
        // both sides are normalized, so a parentId of the root id or of "" selects the top-level
        // departments.
        return toBeans(visibleDepartments(currentUserId, null, d -> StringUtils.equals(parentOf(d.getParentId()), parentOf(parentId))));
    }

    @Override
    public List<DepartmentPostBean> getDepRolesUnderParentDepRole(String currentUserId, String parentId, AuthorityType authorityType) throws Exception {
        List<DepartmentPostBean> beans = toBeans(visibleDepartments(currentUserId, authorityType,
                d -> StringUtils.equals(parentOf(d.getParentId()), parentOf(parentId))));
        // Posts are appended only under a real department, never under the root. Each post node
        // gets the id departmentId + splitter + postId and has the department as its parent.
        if (parentOf(parentId) != null) {
            for (Post post : context().getPostController().findByDepartment(parentId, QueryFactory.create())) {
                beans.add(new DepartmentPostBean(parentId + AuthorityConstants.DEPARTMENT_POST_SPLITTER + post.getId(), parentId, post.getName(), post.getCreationType().toInteger()));
            }
        }
        return beans;
    }

    @Override
    public List<DepartmentPostBean> searchDepRoles(String currentUserId, String keyword, AuthorityType authorityType) throws Exception {
        // Every visible department is passed in, and the keyword is applied to both department and
        // post names inside depRoleBeans.
        return depRoleBeans(visibleDepartments(currentUserId, authorityType, d -> true), keyword);
    }

    @Override
    public List<DepartmentPostBean> searchDepartments(String currentUserId, String keyword) throws Exception {
        return toBeans(visibleDepartments(currentUserId, null, d -> matches(d.getName(), keyword)));
    }

    @Override
    public Map<String, Object> searchDepartments(String currentUserId, int page, int count, String keyword) throws Exception {
        // The full matching list is built first and then cut into a page in memory.
        return page(searchDepartments(currentUserId, keyword), page, count);
    }

    @Override
    public String getDepartmentFullPath(Department department, String separator) throws Exception {
        // Each id in the stored full path is looked up one at a time. An id with no department is
        // kept as the raw id, and the department's own name comes last. For example, a path of a
        // then b, named A and B, for department C with separator "-" gives "A-B-C".
        List<String> names = new LinkedList<>();
        if (StringUtils.isNotEmpty(department.getFullPath())) {
            for (String id : department.getFullPath().split(AuthorityConstants.FULL_PATH_SPLITTER)) {
                Department parent = context().getDepartmentController().getById(id);
                names.add(parent == null ? id : parent.getName());
            }
        }
        names.add(department.getName());
        return StringUtils.join(separator, names.toArray(new String[0]));
    }

    @Override
    public String getDepartmentFullPath(String departmentId) throws Exception {
        Department department = context().getDepartmentController().getById(departmentId);
        // An unknown department gives an empty string; the fixed separator here is "-".
        return department == null ? StringUtils.EMPTY : getDepartmentFullPath(department, "-");
    }

    static AuthorityContextProvider context() {
        // Looked up on every call, so no controller reference is held by the class.
        return PlatformScaffoldConfiguration.getPlatformScaffoldDBProvider().getAuthorityContextProvider();
    }

    /**
     * 部门树的根 id 与空串都表示没有上级
     */
    static String parentOf(String parentId) {
        // Examples: parentOf("") and parentOf(root id) give null, while parentOf("d1") gives "d1".
        return StringUtils.isEmpty(parentId) || AuthorityConstants.DECISION_DEP_ROOT.equals(parentId) ? null : parentId;
    }

    static boolean isAdmin(String userId) {
        return PlatformScaffoldConfiguration.getUserServiceProvider().createUserService().isAdmin(userId);
    }

    static boolean matches(String name, String keyword) {
        // Matching is a case-insensitive substring test. An empty keyword matches everything, even
        // a null name; with a non-empty keyword a null name never matches. For example, "Sales"
        // matches "ALE".
        return StringUtils.isEmpty(keyword) || (name != null && name.toLowerCase().contains(keyword.toLowerCase()));
    }

    /**
     * 当前用户可见的部门: 管理员为全部部门; 其他用户为其按该权限可管理的部门及其上级(不可管理)
     */
    static List<Department> visibleDepartments(String currentUserId, AuthorityType authorityType, Predicate<Department> filter) throws Exception {
        List<Department> departments;
        // Admins get every department; other users get the grade controller's manageable
        // departments plus their non-manageable ancestors, restricted to the authority type when
        // one is given.
        if (isAdmin(currentUserId)) {
            departments = context().getDepartmentController().find(QueryFactory.create());
        } else {
            GradeAuthorityController grade = context().getAuthorityController(GradeAuthorityController.class);
            departments = authorityType == null ? grade.findManagerDepartmentsWithFake(QueryFactory.create(), currentUserId)
                    : grade.findManagerDepartmentsWithFake(QueryFactory.create(), currentUserId, authorityType);
        }
        // The predicate runs in memory after the whole visible list has been fetched.
        return departments.stream().filter(filter).collect(Collectors.toList());
    }

    /**
     * 部门及其下职位中名称含关键字的节点
     */
    static List<DepartmentPostBean> depRoleBeans(List<Department> departments, String keyword) throws Exception {
        // If ids repeat, the first department wins; the map is used to resolve each DepRole back
        // to its department.
        Map<String, Department> departmentMap = departments.stream().collect(Collectors.toMap(Department::getId, d -> d, (a, b) -> a));
        // Each DepRole row links one of these departments either to nothing or to one post.
        List<DepRole> depRoles = context().getDepartmentController().findDepRoleIn("departmentId", departmentMap.keySet(), QueryFactory.create());
        // Rows with an empty post id are treated as department-only and are left out of the post
        // lookup.
        Set<String> postIds = depRoles.stream().map(DepRole::getPostId).filter(StringUtils::isNotEmpty).collect(Collectors.toSet());
        Map<String, Post> postMap = context().getPostController().findIn("id", postIds, QueryFactory.create()).stream()
                .collect(Collectors.toMap(Post::getId, p -> p));
        List<DepartmentPostBean> beans = new ArrayList<>();
        for (DepRole depRole : depRoles) {
            Department department = departmentMap.get(depRole.getDepartmentId());
            Post post = postMap.get(depRole.getPostId());
            // A row whose post is not found becomes a department node when the department name
            // matches. A row with a post becomes a department-post node when the post name
            // matches. A department therefore appears once for each post-less row it has.
            if (post == null && matches(department.getName(), keyword)) {
                beans.add(toBean(department));
            } else if (post != null && matches(post.getName(), keyword)) {
                beans.add(new DepartmentPostBean(department.getId() + AuthorityConstants.DEPARTMENT_POST_SPLITTER + post.getId(), department.getId(),
                        post.getName(), post.getCreationType().toInteger()));
            }
        }
        return beans;
    }

    static List<DepartmentPostBean> toBeans(List<Department> departments) {
        // The order of the input list is kept.
        return departments.stream().map(DecisionDepartmentServiceProviderImpl::toBean).collect(Collectors.toList());
    }

    /**
     * 部门节点, 带有当前用户对该部门的权限明细
     */
    static DepartmentPostBean toBean(Department department) {
        // An empty stored parent is reported as the root id, so clients always see a tree rooted
        // at the root node.
        DepartmentPostBean bean = new DepartmentPostBean(department.getId(),
                StringUtils.isEmpty(department.getParentId()) ? AuthorityConstants.DECISION_DEP_ROOT : department.getParentId(),
                department.getName(), department.getCreationType().toInteger());
        List<PrivilegeDetailBean> details = new ArrayList<>();
        // A null authority detail list yields an empty list on the bean, never null.
        if (department.getAuthorityDetailList() != null) {
            for (AuthorityDetail detail : department.getAuthorityDetailList()) {
                details.add(new PrivilegeDetailBean(detail.getAuthorityType().toInteger(), detail.getAuthorityValue().toInteger()));
            }
        }
        bean.setPrivilegeDetailBeanList(details);
        return bean;
    }

    /**
     * @return 一页节点("items")、总数("total")和页码("page"), 页码从1开始
     */
    static Map<String, Object> page(List<?> all, int page, int count) {
        Map<String, Object> result = new HashMap<>();
        // Example: page 3, count 10, 25 items gives from = min(2*10, 25) = 20 and items 20 to 24.
        // A page of 0 or below acts as page 1; a page past the end gives from = size and an empty
        // list.
        int from = Math.min(Math.max(page - 1, 0) * Math.max(count, 0), all.size());
        // A count of 0 or below returns every item. A page is a subList view of the input list,
        // not a copy.
        result.put("items", count > 0 ? all.subList(from, Math.min(from + count, all.size())) : all);
        result.put("total", all.size());
        // The page number is echoed as given, even when it was clamped for slicing.
        result.put("page", page);
        return result;
    }
}
