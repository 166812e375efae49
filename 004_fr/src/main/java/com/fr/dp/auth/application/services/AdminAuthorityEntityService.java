/*
 * Authority check that ignores the requested ids and accepts exactly when UserService reports the
 * user as an admin.
 */
package com.fr.dp.auth.application.services;

import com.fr.decision.webservice.v10.user.UserService;
import com.fr.dp.auth.domain.valueobject.AuthorityCheckResult;
import com.fr.third.springframework.stereotype.Service;

import java.util.List;

@Service
public class AdminAuthorityEntityService implements AuthorityEntityService {
    @Override
    public AuthorityCheckResult checkAuth(String userId, List<String> authorityIds) {
        return AuthorityCheckResult.result(UserService.getInstance().isAdmin(userId));
    }
}
