/*
 * Data record for a department post, holding the department and post ids, the full path, the
 * creation and last operation types, and optionally its own authority details. Its fields mirror
 * DepRoleEntity plus the detail list. The fluent setters, including id, return this, so a record
 * can be built in one chain.
 */
package com.fr.decision.authority.data.personnel;

import com.fr.decision.authority.base.constant.type.operation.OperationType;
import com.fr.decision.authority.data.detail.AuthorityDetail;
import com.fr.stable.db.data.BaseDataRecord;

import java.util.List;

/**
 * 部门下的职位(部门职位角色)
 */
public class DepRole extends BaseDataRecord {

    private String departmentId;
    private String postId;
    private String fullPath;
    /**
     * creationType and lastOperationType are plain values here, while DepRoleEntity stores the
     * same pair through OperationTypeConverter.
     */
    private OperationType creationType;
    private OperationType lastOperationType;
    private List<AuthorityDetail> authorityDetailList;

    public DepRole() {
    }

    public String getDepartmentId() {
        return departmentId;
    }

    public void setDepartmentId(String departmentId) {
        this.departmentId = departmentId;
    }

    /**
     * Fluent setters change this object and return it; they do not make copies.
     */
    public DepRole departmentId(String departmentId) {
        this.departmentId = departmentId;
        return this;
    }

    public String getPostId() {
        return postId;
    }

    public void setPostId(String postId) {
        this.postId = postId;
    }

    public DepRole postId(String postId) {
        this.postId = postId;
        return this;
    }

    public String getFullPath() {
        return fullPath;
    }

    public void setFullPath(String fullPath) {
        this.fullPath = fullPath;
    }

    public DepRole fullPath(String fullPath) {
        this.fullPath = fullPath;
        return this;
    }

    public OperationType getCreationType() {
        return creationType;
    }

    public void setCreationType(OperationType creationType) {
        this.creationType = creationType;
    }

    public DepRole creationType(OperationType creationType) {
        this.creationType = creationType;
        return this;
    }

    public OperationType getLastOperationType() {
        return lastOperationType;
    }

    public void setLastOperationType(OperationType lastOperationType) {
        this.lastOperationType = lastOperationType;
    }

    public DepRole lastOperationType(OperationType lastOperationType) {
        this.lastOperationType = lastOperationType;
        return this;
    }

    /**
     * Delegates to the setId inherited from BaseDataRecord, so the id lives in the base record
     * rather than in this class.
     */
    public DepRole id(String id) {
        setId(id);
        return this;
    }

    /**
     * @return 该部门职位自身的权限设置, 未加载时为 null
     */
    public List<AuthorityDetail> getAuthorityDetailList() {
        return authorityDetailList;
    }

    public void setAuthorityDetailList(List<AuthorityDetail> authorityDetailList) {
        this.authorityDetailList = authorityDetailList;
    }

    /**
     * Keeps the caller's list as it is, so later changes to that list show through
     * getAuthorityDetailList.
     */
    public DepRole authorityDetailList(List<AuthorityDetail> authorityDetailList) {
        this.authorityDetailList = authorityDetailList;
        return this;
    }
}
