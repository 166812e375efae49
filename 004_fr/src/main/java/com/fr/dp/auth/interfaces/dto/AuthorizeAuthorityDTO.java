/*
 * Carries the home-page authorize keys a user holds, in the sort-index order CommonAuthServiceImpl
 * builds; the list is stored as given, without copying.
 */
package com.fr.dp.auth.interfaces.dto;

import com.fr.dp.auth.domain.homepage.valueobject.HomePageAuthorizeKey;

import java.util.List;

public class AuthorizeAuthorityDTO {
    private final List<HomePageAuthorizeKey> homeLists;

    public AuthorizeAuthorityDTO(List<HomePageAuthorizeKey> homeLists) {
        this.homeLists = homeLists;
    }

    public List<HomePageAuthorizeKey> getHomeLists() {
        return homeLists;
    }
}
