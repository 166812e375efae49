/*
 * Contract for checking a user's access to a list of authority ids, returning a check result.
 */
package com.fr.dp.auth.application.services;

import com.fr.dp.auth.domain.valueobject.AuthorityCheckResult;

import java.util.List;

public interface AuthorityEntityService {
    AuthorityCheckResult checkAuth(String userId, List<String> authorityIds);
}
