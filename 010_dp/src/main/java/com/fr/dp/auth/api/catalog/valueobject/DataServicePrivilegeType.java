/*
 * Describes the data service as an external privilege type named "dpService". Its records are
 * DataServiceAuthority objects, and its controller is found through the DataServiceAuthDAO
 * interface.
 */
package com.fr.dp.auth.api.catalog.valueobject;

import com.fr.decision.authority.controller.DefaultExternalAuthorityController;
import com.fr.decision.authority.data.BaseAuthority;
import com.fr.decision.webservice.impl.privilege.external.AbstractExternalPrivilegeType;
import com.fr.dp.auth.api.catalog.repository.dao.DataServiceAuthDAO;
import com.fr.locale.InterProviderFactory;

public class DataServicePrivilegeType extends AbstractExternalPrivilegeType<DataServiceAuthority> {
    public static final String EXTERNAL_TYPE = "dpService";
    /**
     * Shared instance; the class declares only static fields, so one object serves every caller.
     */
    public static final DataServicePrivilegeType KEY = new DataServicePrivilegeType();

    @Override
    protected Class<? extends DefaultExternalAuthorityController<? extends BaseAuthority>> externalAuthorityControllerClass() {
        return DataServiceAuthDAO.class;
    }

    @Override
    public String externalType() {
        return EXTERNAL_TYPE;
    }

    @Override
    public Class<DataServiceAuthority> externalClass() {
        return DataServiceAuthority.class;
    }

    @Override
    public String externalPrivilegeLocaleKey() {
        // Despite the method name, this returns text the locale provider has already translated,
        // looked up again on each call, rather than the key itself.
        return InterProviderFactory.getProvider().getLocText("Dec-Plugin_Prep_Authority");
    }
}
