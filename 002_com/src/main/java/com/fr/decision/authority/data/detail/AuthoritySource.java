/*
 * Describes where an authority came from: role type, role id and entity id, plus optional
 * references to the user, department post, custom role or post involved. The fields are
 * independent and all start null. Setters and chainable variants fill them in any order, and
 * CombinedAuthorityDetail.add sets only the first three.
 */
package com.fr.decision.authority.data.detail;

import com.fr.decision.authority.base.constant.RoleType;
import com.fr.decision.authority.data.CustomRole;
import com.fr.decision.authority.data.DepItem;
import com.fr.decision.authority.data.Department;
import com.fr.decision.authority.data.Post;
import com.fr.decision.authority.data.User;

/**
 * 权限的来源: 来自哪个角色, 由哪个实体上的设置继承而来
 */
public class AuthoritySource {

    private RoleType roleType;
    private String roleId;
    private String entityId;
    private User user;
    private DepItem departmentPost;
    private CustomRole customRole;
    private Post post;

    public AuthoritySource() {
    }

    public RoleType getRoleType() {
        return roleType;
    }

    public void setRoleType(RoleType roleType) {
        this.roleType = roleType;
    }

    public AuthoritySource roleType(RoleType roleType) {
        this.roleType = roleType;
        return this;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public AuthoritySource roleId(String roleId) {
        this.roleId = roleId;
        return this;
    }

    public String getEntityId() {
        return entityId;
    }

    public void setEntityId(String entityId) {
        this.entityId = entityId;
    }

    public AuthoritySource entityId(String entityId) {
        this.entityId = entityId;
        return this;
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public AuthoritySource user(User user) {
        this.user = user;
        return this;
    }

    public DepItem getDepartmentPost() {
        return departmentPost;
    }

    public void setDepartmentPost(DepItem departmentPost) {
        this.departmentPost = departmentPost;
    }

    public AuthoritySource departmentPost(DepItem departmentPost) {
        this.departmentPost = departmentPost;
        return this;
    }

    /**
     * 来源为部门职位: 部门下的职位, 职位为 null 时为部门本身
     */
    public AuthoritySource departmentPost(Department department, Post post) {
        // Builds a fresh DepItem on each call and replaces any earlier departmentPost. The
        // department is stored even when it is null.
        DepItem item = new DepItem();
        item.setDepartment(department);
        // With no post, the item carries only the department. With a post, it also gets the post
        // and the department's id as postDepartmentId; for example, a department whose id is d1
        // with post p1 gives post p1 and postDepartmentId d1.
        if (post != null) {
            item.setPost(post);
            // A null department still allows a post. In that case postDepartmentId is null rather
            // than an exception being thrown.
            item.setPostDepartmentId(department == null ? null : department.getId());
        }
        this.departmentPost = item;
        return this;
    }

    public CustomRole getCustomRole() {
        return customRole;
    }

    public void setCustomRole(CustomRole customRole) {
        this.customRole = customRole;
    }

    public AuthoritySource customRole(CustomRole customRole) {
        this.customRole = customRole;
        return this;
    }

    /**
     * Independent of any post held inside departmentPost; setting one does not change the other.
     */
    public Post getPost() {
        return post;
    }

    public void setPost(Post post) {
        this.post = post;
    }

    public AuthoritySource post(Post post) {
        this.post = post;
        return this;
    }
}
