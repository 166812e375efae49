/*
 * Declares home-page authority as an external privilege type named "dpHomePage", tied to
 * HomePageAuthority data and the HomePageAuthDAO controller.
 */
package com.fr.dp.auth.domain.homepage.valueobject;

import com.fr.decision.authority.controller.DefaultExternalAuthorityController;
import com.fr.decision.authority.data.BaseAuthority;
import com.fr.decision.webservice.impl.privilege.external.AbstractExternalPrivilegeType;
import com.fr.dp.auth.domain.homepage.repository.dao.HomePageAuthDAO;
import com.fr.locale.InterProviderFactory;

public class FDLHomePagePrivilegeType extends AbstractExternalPrivilegeType<HomePageAuthority> {

    public static final String EXTERNAL_TYPE = "dpHomePage";
    public static final FDLHomePagePrivilegeType KEY = new FDLHomePagePrivilegeType();

    protected Class<? extends DefaultExternalAuthorityController<? extends BaseAuthority>> externalAuthorityControllerClass() {
        return HomePageAuthDAO.class;
    }

    @Override
    public String externalType() {
        // This string is also the key that AuthorityUtils.unRegisterRoleType removes from the
        // role-type privilege map.
        return EXTERNAL_TYPE;
    }

    public Class<HomePageAuthority> externalClass() {
        return HomePageAuthority.class;
    }

    public String externalPrivilegeLocaleKey() {
        // Looked up through the locale provider on every call, so the text follows the current
        // locale.
        return InterProviderFactory.getProvider().getLocText("Dec-Plugin_Prep_Authority");
    }
}
