/*
 * Value object for a department in a hierarchy linked by parentId and fullPath, with naming
 * fields, an enable flag, operation types and attached authority details. Each field can be set
 * directly or through a chained setter that returns this.
 */
package com.fr.decision.authority.data;

import com.fr.decision.authority.base.constant.type.operation.OperationType;
import com.fr.decision.authority.data.detail.AuthorityDetail;
import com.fr.stable.db.data.BaseDataRecord;
import java.util.List;

/**
 * 部门
 */
public class Department extends BaseDataRecord {

    private String name;
    /**
     * DepItem falls back to this parentId for a department item's parent, so null here leaves that
     * item without a parent unless DepItem sets one explicitly.
     */
    private String parentId;
    /**
     * Stored independently of parentId; setting either one never recomputes the other.
     */
    private String fullPath;
    /**
     * alias is a separate value from name; nothing here derives one from the other.
     */
    private String alias;
    private String description;
    /**
     * Newly constructed departments start enabled.
     */
    private boolean enable = true;
    /**
     * creationType and lastOperationType are independent; updating one leaves the other as it was.
     */
    private OperationType creationType;
    private OperationType lastOperationType;
    /**
     * The list is held here rather than inherited, since Department extends BaseDataRecord and not
     * BaseAuthority; it is null until set.
     */
    private List<AuthorityDetail> authorityDetailList;

    public Department() {
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Department name(String name) {
        this.name = name;
        return this;
    }

    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    /**
     * Chained setters mutate and return this, e.g. new Department().id(d).parentId(p).fullPath(f).
     */
    public Department parentId(String parentId) {
        this.parentId = parentId;
        return this;
    }

    public String getFullPath() {
        return fullPath;
    }

    public void setFullPath(String fullPath) {
        this.fullPath = fullPath;
    }

    public Department fullPath(String fullPath) {
        this.fullPath = fullPath;
        return this;
    }

    public String getAlias() {
        return alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public Department alias(String alias) {
        this.alias = alias;
        return this;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Department description(String description) {
        this.description = description;
        return this;
    }

    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public Department enable(boolean enable) {
        this.enable = enable;
        return this;
    }

    public OperationType getCreationType() {
        return creationType;
    }

    public void setCreationType(OperationType creationType) {
        this.creationType = creationType;
    }

    public Department creationType(OperationType creationType) {
        this.creationType = creationType;
        return this;
    }

    public OperationType getLastOperationType() {
        return lastOperationType;
    }

    public void setLastOperationType(OperationType lastOperationType) {
        this.lastOperationType = lastOperationType;
    }

    public Department lastOperationType(OperationType lastOperationType) {
        this.lastOperationType = lastOperationType;
        return this;
    }

    /**
     * Returns the live list, or null when nothing was attached.
     */
    public List<AuthorityDetail> getAuthorityDetailList() {
        return authorityDetailList;
    }

    public void setAuthorityDetailList(List<AuthorityDetail> authorityDetailList) {
        this.authorityDetailList = authorityDetailList;
    }

    public Department authorityDetailList(List<AuthorityDetail> authorityDetailList) {
        this.authorityDetailList = authorityDetailList;
        return this;
    }

    /**
     * Stores the id through the inherited setId, then returns this; DepItem reads it back through
     * getId for department items.
     */
    public Department id(String id) {
        setId(id);
        return this;
    }
}
