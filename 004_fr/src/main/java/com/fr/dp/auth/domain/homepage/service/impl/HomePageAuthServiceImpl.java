/*
 * Answers home page permission questions for a user. It asks the repository for entry-type or
 * authorize-type authorities and keeps those with at least one accepting detail. Administrators
 * skip every check: single checks return true, and filters return the given id set unchanged.
 * Single checks look only at the first returned authority, while filters keep the id of each
 * authority that passes.
 */
package com.fr.dp.auth.domain.homepage.service.impl;

import com.fr.decision.authority.base.constant.AuthorityValue;
import com.fr.decision.authority.base.constant.type.authority.AuthorizeAuthorityType;
import com.fr.decision.authority.data.User;
import com.fr.decision.webservice.impl.user.type.FDLUserProductType;
import com.fr.decision.webservice.v10.user.UserService;
import com.fr.dp.auth.domain.homepage.repository.HomePageAuthRepository;
import com.fr.dp.auth.domain.homepage.service.HomePageAuthService;
import com.fr.dp.auth.domain.homepage.valueobject.HomePageAuthority;
import com.fr.dp.auth.domain.homepage.valueobject.HomePageAuthorityType;
import com.fr.dp.log.DPLogger;
import com.fr.stable.collections.CollectionUtils;
import com.fr.third.springframework.beans.factory.annotation.Autowired;
import com.fr.third.springframework.stereotype.Service;

import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

@Service
public class HomePageAuthServiceImpl implements HomePageAuthService {

    @Autowired
    private HomePageAuthRepository homePageAuthRepository;

    @Override
    public boolean checkEntryAuth(String userId, String homePageId) {
        if (UserService.getInstance().isAdmin(userId)) {
            return true;
        }
        // A single-element set is queried, so at most the first record is examined. A null list
        // from a repository error falls through to false.
        List<HomePageAuthority> homePageAuthList = homePageAuthRepository.getHomePageAuth(userId, Collections.singleton(homePageId), HomePageAuthorityType.TYPE);
        if (!CollectionUtils.isEmpty(homePageAuthList)) {
            HomePageAuthority homePageAuth = homePageAuthList.get(0);
            // Access needs at least one detail whose value is ACCEPT; details that hold only other
            // values deny it.
            if (!homePageAuth.getAuthorityDetailList().isEmpty()) {
                return homePageAuth.getAuthorityDetailList().stream().anyMatch(d -> d.getAuthorityValue() == AuthorityValue.ACCEPT);
            }
        }
        return false;
    }

    @Override
    public Set<String> filterEntryAuth(String userId, Set<String> homePageIds) {
        if (UserService.getInstance().isAdmin(userId)) {
            // The caller's own set is returned, not a copy.
            return homePageIds;
        }
        // A null list from the repository throws inside the try and, like any other failure, ends
        // as an empty set.
        try {
            //只保留有访问权限的首页
            return homePageAuthRepository.getHomePageAuth(userId, homePageIds, HomePageAuthorityType.TYPE).stream()
                    .filter(Objects::nonNull)
                    .filter(a -> !a.getAuthorityDetailList().isEmpty() && a.getAuthorityDetailList().stream().anyMatch(d -> d.getAuthorityValue() == AuthorityValue.ACCEPT))
                    .map(HomePageAuthority::getId)
                    .collect(Collectors.toSet());
        } catch (Throwable e) {
            DPLogger.getLogger().warn("FDL filter entry auth error:", e);
        }
        return Collections.emptySet();
    }

    /**
     * 判断用户是不是FDL用户
     */
    private boolean isFDLUser(String userId) {
        User user;
        try {
            user = UserService.getInstance().getUserByUserId(userId);
        } catch (Exception ex) {
            DPLogger.getLogger().error(ex.getMessage(), ex);
            return false;
        }
        return FDLUserProductType.KEY.checkUserAvailable(user);
    }


    @Override
    public boolean checkAuthorizeAuth(String userId, String homePageId) {
        if (UserService.getInstance().isAdmin(userId)) {
            return true;
        }
        // Mirrors the entry check but queries the authorize authority type instead of the home
        // page type.
        List<HomePageAuthority> homePageAuthList = homePageAuthRepository.getHomePageAuth(userId, Collections.singleton(homePageId), AuthorizeAuthorityType.TYPE);
        if (!CollectionUtils.isEmpty(homePageAuthList)) {
            HomePageAuthority homePageAuth = homePageAuthList.get(0);
            if (!homePageAuth.getAuthorityDetailList().isEmpty()) {
                return homePageAuth.getAuthorityDetailList().stream().anyMatch(d -> d.getAuthorityValue() == AuthorityValue.ACCEPT);
            }
        }
        return false;
    }

    @Override
    public Set<String> filterAuthorizeAuth(String userId, Set<String> homePageIds) {
        if (UserService.getInstance().isAdmin(userId)) {
            return homePageIds;
        }
        List<HomePageAuthority> homePageAuthList = homePageAuthRepository.getHomePageAuth(userId, homePageIds, AuthorizeAuthorityType.TYPE);
        // Unlike the entry filter, the null returned on repository failure is checked explicitly,
        // and no exception is caught in this method.
        if (homePageAuthList == null) {
            return Collections.emptySet();
        }
        // Example: for ids {a, b, c}, where a has an ACCEPT detail, b has only non-ACCEPT details
        // and c has no record, the result is {a}.
        return homePageAuthList.stream()
                .filter(Objects::nonNull)
                .filter(a -> !a.getAuthorityDetailList().isEmpty() && a.getAuthorityDetailList().stream().anyMatch(d -> d.getAuthorityValue() == AuthorityValue.ACCEPT))
                .map(HomePageAuthority::getId)
                .collect(Collectors.toSet());
    }
}
