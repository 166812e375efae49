/*
 * Carries one authority entry as three values: its type, its value and its source, each starting
 * null. Every field has a plain setter and a fluent variant that returns this, so
 * CombinedAuthorityDetail.add can build an entry in one chained expression.
 */
package com.fr.decision.authority.data.detail;

import com.fr.decision.authority.base.constant.AuthorityValue;
import com.fr.decision.authority.base.constant.type.authority.AuthorityType;

/**
 * 一条权限明细: 权限类型、取值和来源
 */
public class AuthorityDetail {

    private AuthorityType authorityType;
    private AuthorityValue authorityValue;
    private AuthoritySource authoritySource;

    public AuthorityDetail() {
    }

    public AuthorityType getAuthorityType() {
        return authorityType;
    }

    public void setAuthorityType(AuthorityType authorityType) {
        this.authorityType = authorityType;
    }

    /**
     * Same as setAuthorityType but returns this for chaining. Nothing is validated, so null is
     * accepted.
     */
    public AuthorityDetail authorityType(AuthorityType authorityType) {
        this.authorityType = authorityType;
        return this;
    }

    public AuthorityValue getAuthorityValue() {
        return authorityValue;
    }

    public void setAuthorityValue(AuthorityValue authorityValue) {
        this.authorityValue = authorityValue;
    }

    public AuthorityDetail authorityValue(AuthorityValue authorityValue) {
        this.authorityValue = authorityValue;
        return this;
    }

    public AuthoritySource getAuthoritySource() {
        return authoritySource;
    }

    public void setAuthoritySource(AuthoritySource authoritySource) {
        this.authoritySource = authoritySource;
    }

    /**
     * Takes the source as given. CombinedAuthorityDetail passes one with only role type, role id
     * and entity id set.
     */
    public AuthorityDetail authoritySource(AuthoritySource authoritySource) {
        this.authoritySource = authoritySource;
        return this;
    }
}
