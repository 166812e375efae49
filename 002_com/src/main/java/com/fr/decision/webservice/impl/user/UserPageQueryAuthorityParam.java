/*
 * Adds to the basic paging and keyword fields the authority type whose manageable range limits the
 * result; it is fixed at construction and only read afterwards.
 */
package com.fr.decision.webservice.impl.user;

import com.fr.decision.authority.base.constant.type.authority.AuthorityType;

/**
 * 分页查询用户的条件, 另按当前用户在某种权限下可管理的范围过滤
 */
public class UserPageQueryAuthorityParam extends UserPageQueryBasicParam {

    private final AuthorityType authorityType;

    /**
     * @param authorityType 管理范围依据的权限类型, null 表示默认的分级管理权限
     */
    public UserPageQueryAuthorityParam(int page, int count, String keyword, AuthorityType authorityType) {
        super(page, count, keyword);
        this.authorityType = authorityType;
    }

    public AuthorityType getAuthorityType() {
        return authorityType;
    }
}
