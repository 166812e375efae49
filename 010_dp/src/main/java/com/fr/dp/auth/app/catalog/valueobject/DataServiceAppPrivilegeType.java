/*
 * Describes the data service app privilege as an external privilege type by naming its type
 * string, its record class and its controller interface. That interface is the same
 * DataServiceAppAuthDAO that DataServiceAppOperator uses. KEY is a shared instance.
 */
package com.fr.dp.auth.app.catalog.valueobject;

import com.fr.decision.authority.controller.DefaultExternalAuthorityController;
import com.fr.decision.authority.data.BaseAuthority;
import com.fr.decision.webservice.impl.privilege.external.AbstractExternalPrivilegeType;
import com.fr.dp.auth.app.catalog.repository.dao.DataServiceAppAuthDAO;
import com.fr.locale.InterProviderFactory;

public class DataServiceAppPrivilegeType extends AbstractExternalPrivilegeType<DataServiceAppAuthority> {

    /**
     * The string that identifies this external privilege type, returned by externalType.
     */
    public static final String EXTERNAL_TYPE = "dpServiceApp";

    public static final DataServiceAppPrivilegeType KEY = new DataServiceAppPrivilegeType();

    @Override
    protected Class<? extends DefaultExternalAuthorityController<? extends BaseAuthority>> externalAuthorityControllerClass() {
        return DataServiceAppAuthDAO.class;
    }

    @Override
    public String externalType() {
        return EXTERNAL_TYPE;
    }

    @Override
    public Class<DataServiceAppAuthority> externalClass() {
        return DataServiceAppAuthority.class;
    }

    /**
     * This returns the text the locale provider gives for the key, not the key itself.
     */
    @Override
    public String externalPrivilegeLocaleKey() {
        return InterProviderFactory.getProvider().getLocText("Dec-Plugin_Prep_Authority");
    }

}
