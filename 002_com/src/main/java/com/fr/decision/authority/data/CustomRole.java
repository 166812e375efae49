/*
 * Value object for a custom role: name, alias and description, an enable flag, creation and
 * last-operation types, and authority details attached on query. Each field has a plain setter and
 * a chained one that returns this.
 */
package com.fr.decision.authority.data;

import com.fr.decision.authority.base.constant.type.operation.OperationType;
import com.fr.decision.authority.data.detail.AuthorityDetail;
import com.fr.stable.db.data.BaseDataRecord;
import java.util.List;

/**
 * 自定义角色
 */
public class CustomRole extends BaseDataRecord {

    /**
     * name and alias are separate values; nothing here derives one from the other.
     */
    private String name;
    private String alias;
    private String description;
    /**
     * Newly constructed roles start enabled; enable(false) or setEnable(false) turns that off.
     */
    private boolean enable = true;
    /**
     * The two operation types are independent fields; setting one never changes the other.
     */
    private OperationType creationType;
    private OperationType lastOperationType;
    /**
     * The list is held here rather than inherited, because this class extends BaseDataRecord
     * instead of BaseAuthority; it is null until set.
     */
    private List<AuthorityDetail> authorityDetailList;

    public CustomRole() {
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Chained setters mutate and return this instance, e.g. new
     * CustomRole().id(r).name(n).enable(false).
     */
    public CustomRole name(String name) {
        this.name = name;
        return this;
    }

    public String getAlias() {
        return alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public CustomRole alias(String alias) {
        this.alias = alias;
        return this;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public CustomRole description(String description) {
        this.description = description;
        return this;
    }

    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public CustomRole enable(boolean enable) {
        this.enable = enable;
        return this;
    }

    public OperationType getCreationType() {
        return creationType;
    }

    public void setCreationType(OperationType creationType) {
        this.creationType = creationType;
    }

    public CustomRole creationType(OperationType creationType) {
        this.creationType = creationType;
        return this;
    }

    public OperationType getLastOperationType() {
        return lastOperationType;
    }

    public void setLastOperationType(OperationType lastOperationType) {
        this.lastOperationType = lastOperationType;
    }

    public CustomRole lastOperationType(OperationType lastOperationType) {
        this.lastOperationType = lastOperationType;
        return this;
    }

    /**
     * Returns the live list, or null rather than an empty list when nothing was attached.
     */
    public List<AuthorityDetail> getAuthorityDetailList() {
        return authorityDetailList;
    }

    public void setAuthorityDetailList(List<AuthorityDetail> authorityDetailList) {
        this.authorityDetailList = authorityDetailList;
    }

    public CustomRole authorityDetailList(List<AuthorityDetail> authorityDetailList) {
        this.authorityDetailList = authorityDetailList;
        return this;
    }

    /**
     * Stores the id through the inherited setId, then returns this.
     */
    public CustomRole id(String id) {
        setId(id);
        return this;
    }
}
