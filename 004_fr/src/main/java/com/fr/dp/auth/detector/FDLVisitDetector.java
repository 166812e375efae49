/*
 * Adds a permit check to the platform's abstract visit detector. A user passes only when
 * FDLUserProductType.KEY reports the user available and the home-page auth service grants the
 * entry that signal() names.
 */
package com.fr.dp.auth.detector;

import com.fr.decision.webservice.impl.user.type.FDLUserProductType;
import com.fr.decision.webservice.interceptor.detector.AbstractVisitDetector;
import com.fr.dp.auth.domain.homepage.service.HomePageAuthService;
import com.fr.dp.context.DPServiceFactory;

public abstract class FDLVisitDetector extends AbstractVisitDetector {

    /**
     * Looked up once per detector instance from DPServiceFactory when the object is built.
     */
    private final HomePageAuthService homePageAuthService = DPServiceFactory.getService(HomePageAuthService.class);

    /**
     * 判断用户是否拥有指定权限的拓展方法
     */
    public boolean permit(String userId) throws Exception{
        // Because && short-circuits, the home-page entry check runs only after the product
        // availability check returns true.
        return FDLUserProductType.KEY.checkUserAvailable(userId) &&  homePageAuthService.checkEntryAuth(userId, signal());
    }

}
