/*
 * Returns the main page URL constant after passing it through the basic config provider's render
 * method. The redirect target is exactly what that render produces.
 */
package com.fr.platform.scaffold.provider.impl;

import com.fr.decision.webservice.utils.DecisionServiceConstants;
import com.fr.platform.scaffold.PlatformScaffold;
import com.fr.platform.scaffold.provider.login.PlatformScaffoldLoginRedirectUrlProvider;

/**
 * 登录后默认跳转到平台主页
 */
public class AbstractPlatformScaffoldLoginRedirectUrlProvider implements PlatformScaffoldLoginRedirectUrlProvider {

    @Override
    public String getUrl() throws Exception {
        return PlatformScaffold.getBasicConfigProvider().render(DecisionServiceConstants.MAIN_PAGE_URL);
    }
}
