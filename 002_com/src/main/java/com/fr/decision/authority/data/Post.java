/*
 * Value object for a post with naming fields, operation types and attached authority details. Each
 * field can be set directly or through a chained setter that returns this.
 */
package com.fr.decision.authority.data;

import com.fr.decision.authority.base.constant.type.operation.OperationType;
import com.fr.decision.authority.data.detail.AuthorityDetail;
import com.fr.stable.db.data.BaseDataRecord;
import java.util.List;

/**
 * 职位
 */
public class Post extends BaseDataRecord {

    /**
     * A post carries no department or parent link; DepItem pairs it with a department id, so one
     * Post can appear under several departments as distinct items.
     */
    private String name;
    private String alias;
    private String description;
    /**
     * creationType and lastOperationType are independent; setting one leaves the other unchanged.
     */
    private OperationType creationType;
    private OperationType lastOperationType;
    /**
     * The list is held here because Post extends BaseDataRecord rather than BaseAuthority; it is
     * null until set.
     */
    private List<AuthorityDetail> authorityDetailList;

    public Post() {
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Chained setters mutate and return this, e.g. new Post().id(p).name(n).
     */
    public Post name(String name) {
        this.name = name;
        return this;
    }

    public String getAlias() {
        return alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public Post alias(String alias) {
        this.alias = alias;
        return this;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Post description(String description) {
        this.description = description;
        return this;
    }

    public OperationType getCreationType() {
        return creationType;
    }

    public void setCreationType(OperationType creationType) {
        this.creationType = creationType;
    }

    public Post creationType(OperationType creationType) {
        this.creationType = creationType;
        return this;
    }

    public OperationType getLastOperationType() {
        return lastOperationType;
    }

    public void setLastOperationType(OperationType lastOperationType) {
        this.lastOperationType = lastOperationType;
    }

    public Post lastOperationType(OperationType lastOperationType) {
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

    public Post authorityDetailList(List<AuthorityDetail> authorityDetailList) {
        this.authorityDetailList = authorityDetailList;
        return this;
    }

    /**
     * Stores the id through the inherited setId; DepItem builds post item ids from it.
     */
    public Post id(String id) {
        setId(id);
        return this;
    }
}
