/*
 * Decides whether a user may open the data-development entry. The user must both be available for
 * the product type and pass the home-page entry check for "DP_MANAGEMENT".
 */
package com.fr.dp.auth.homepage.service;

import com.fr.decision.webservice.impl.user.type.FDLUserProductType;
import com.fr.dp.auth.application.services.AuthorityEntityService;
import com.fr.dp.auth.domain.homepage.service.HomePageAuthService;
import com.fr.dp.auth.domain.valueobject.AuthorityCheckResult;
import com.fr.third.springframework.beans.factory.annotation.Autowired;
import com.fr.third.springframework.stereotype.Service;

import java.util.List;

@Service
public class DataDevEntryAuthorityService implements AuthorityEntityService {

    @Autowired
    private HomePageAuthService homePageAuthService;

    @Override
    public AuthorityCheckResult checkAuth(String userId, List<String> authorityIds) {
        // Because && short-circuits, the home-page entry check runs only for users that the
        // product type already accepts.
        return AuthorityCheckResult.result(FDLUserProductType.KEY.checkUserAvailable(userId) &&  homePageAuthService.checkEntryAuth(userId, "DP_MANAGEMENT"));
    }
}
