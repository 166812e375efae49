/*
 * Declares per-user checks on home pages for two kinds of permission, entry and authorize, each as
 * a single-id test and as a set filter.
 */
package com.fr.dp.auth.domain.homepage.service;

import java.util.Set;

public interface HomePageAuthService {

    boolean checkEntryAuth(String userId, String homePageId);

    Set<String> filterEntryAuth(String userId, Set<String> homePageIds);

    boolean checkAuthorizeAuth(String userId, String homePageId);

    Set<String> filterAuthorizeAuth(String userId, Set<String> homePageIds);
}
