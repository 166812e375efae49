/*
 * Decides whether a user may reach the data service entry. The user must first pass the product
 * availability check, and only then is the home page entry authority for DP_SERVICE_MANAGEMENT
 * consulted.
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
public class DataServiceEntryAuthorityService implements AuthorityEntityService {
    @Autowired
    private HomePageAuthService homePageAuthService;

    @Override
    public AuthorityCheckResult checkAuth(String userId, List<String> authorityIds) {
        boolean available = FDLUserProductType.KEY.checkUserAvailable(userId);
        // The entry check runs only for available users, so an unavailable user is refused without
        // any call to homePageAuthService.
        if (available) {
            available = homePageAuthService.checkEntryAuth(userId, "DP_SERVICE_MANAGEMENT");
        }
        return AuthorityCheckResult.result(available);
    }
}
