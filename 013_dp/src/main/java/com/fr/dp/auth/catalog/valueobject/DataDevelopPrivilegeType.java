/*
 * Declares the "dpFile" external privilege type. It links that type to the DataDevelopAuthDAO
 * controller interface and the DataDevelopAuthority data class, so the platform's external
 * privilege handling can resolve catalog nodes through that controller.
 */
package com.fr.dp.auth.catalog.valueobject;

import com.fr.decision.authority.controller.DefaultExternalAuthorityController;
import com.fr.decision.authority.data.BaseAuthority;
import com.fr.decision.webservice.impl.privilege.external.AbstractExternalPrivilegeType;
import com.fr.dp.auth.catalog.repository.dao.DataDevelopAuthDAO;
import com.fr.locale.InterProviderFactory;

public class DataDevelopPrivilegeType extends AbstractExternalPrivilegeType<DataDevelopAuthority> {
    public static final String EXTERNAL_TYPE = "dpFile";

    public static final DataDevelopPrivilegeType KEY = new DataDevelopPrivilegeType();

    @Override
    protected Class<? extends DefaultExternalAuthorityController<? extends BaseAuthority>> externalAuthorityControllerClass() {
        return DataDevelopAuthDAO.class;
    }

    public String externalType() {
        return EXTERNAL_TYPE;
    }

    public Class<DataDevelopAuthority> externalClass() {
        return DataDevelopAuthority.class;
    }

    @Override
    public String externalPrivilegeLocaleKey() {
        // Returns the translated text for the key from the current locale provider rather than the
        // key itself, and looks it up again on every call.
        return InterProviderFactory.getProvider().getLocText("Dec-Plugin_Prep_Authority");
    }



}
