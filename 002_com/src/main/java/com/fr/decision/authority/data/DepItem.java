/*
 * One node of the organization tree: either a department or a post inside a department. Its id,
 * department id and parent id are derived on each call from whichever is set. A set post takes
 * precedence over the department in getId, getDepartmentId and getParentId, and equals and
 * hashCode use the derived id alone.
 */
package com.fr.decision.authority.data;

import com.fr.decision.authority.base.AuthorityConstants;

/**
 * 组织树上的一项: 部门, 或部门下的职位
 */
public class DepItem {

    private Department department;
    private Post post;
    /**
     * 职位项所在的部门
     */
    private String postDepartmentId;
    /**
     * 显式指定的上级, 为空时按部门或职位推算
     */
    private String parentId;
    /**
     * 对应的部门职位角色id
     */
    private String roleId;

    public DepItem() {
    }

    /**
     * @return 部门项为部门id, 职位项为"部门id@@@职位id"
     */
    public String getId() {
        // Example: postDepartmentId d1 with post p1 gives d1 + DEPARTMENT_POST_SPLITTER + p1.
        if (post != null) {
            return postDepartmentId + AuthorityConstants.DEPARTMENT_POST_SPLITTER + post.getId();
        }
        return department == null ? null : department.getId();
    }

    public String getDepartmentId() {
        if (post != null) {
            return postDepartmentId;
        }
        return department == null ? null : department.getId();
    }

    public String getPostId() {
        return post == null ? null : post.getId();
    }

    /**
     * @return 上级项的id: 职位项为所在部门, 部门项为上级部门
     */
    public String getParentId() {
        // An explicit parentId overrides both derived rules.
        if (parentId != null) {
            return parentId;
        }
        if (post != null) {
            return postDepartmentId;
        }
        return department == null ? null : department.getParentId();
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public Department getDepartment() {
        return department;
    }

    public void setDepartment(Department department) {
        this.department = department;
    }

    public Post getPost() {
        return post;
    }

    public void setPost(Post post) {
        this.post = post;
    }

    public String getPostDepartmentId() {
        return postDepartmentId;
    }

    public void setPostDepartmentId(String postDepartmentId) {
        this.postDepartmentId = postDepartmentId;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof DepItem)) {
            return false;
        }
        // Items with the same derived id are equal even if roleId or parentId differ; an item with
        // a null id equals only itself.
        String id = getId();
        return id != null && id.equals(((DepItem) o).getId());
    }

    @Override
    public int hashCode() {
        // The id is recomputed on each call, so changing department, post or postDepartmentId
        // while the item is a hash key breaks lookups.
        String id = getId();
        return id == null ? 0 : id.hashCode();
    }
}
