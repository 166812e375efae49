/*
 * The privileges of one entity or carrier: an id plus an array of details; getAuthorityTypes
 * derives the set of types from it.
 */
package com.fr.decision.webservice.bean.authority;

import com.fr.decision.authority.base.constant.type.authority.AuthorityType;
import com.fr.third.fasterxml.jackson.annotation.JsonIgnore;

import java.util.HashSet;
import java.util.Set;

/**
 * 一个实体(或授权对象)上的各项权限
 */
public class PrivilegeBean {

    private String id;
    private PrivilegeDetailBean[] values;

    public PrivilegeBean() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public PrivilegeDetailBean[] getValues() {
        return values;
    }

    public void setValues(PrivilegeDetailBean[] values) {
        this.values = values;
    }

    /**
     * @return 各项权限对应的权限类型
     */
    @JsonIgnore
    public Set<AuthorityType> getAuthorityTypes() {
        // A HashSet collapses duplicates, so two details with the same privilegeType give one
        // entry; null values gives an empty set. @JsonIgnore keeps this derived set out of the
        // JSON.
        Set<AuthorityType> types = new HashSet<>();
        if (values != null) {
            for (PrivilegeDetailBean value : values) {
                types.add(AuthorityType.fromInteger(value.getPrivilegeType()));
            }
        }
        return types;
    }
}
