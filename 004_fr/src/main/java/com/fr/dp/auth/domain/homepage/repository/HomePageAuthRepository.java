/*
 * Defines the lookup of a user's home page authorities of one authority type, limited to a given
 * set of home page ids.
 */
package com.fr.dp.auth.domain.homepage.repository;

import com.fr.decision.authority.base.constant.type.authority.AuthorityType;
import com.fr.dp.auth.domain.homepage.valueobject.HomePageAuthority;

import java.util.List;
import java.util.Set;

public interface HomePageAuthRepository {

    /**
     * 获取用户对指定首页的指定类型权限，出错时返回 null
     */
    List<HomePageAuthority> getHomePageAuth(String userId, Set<String> entityIds, AuthorityType authorityType);
}
