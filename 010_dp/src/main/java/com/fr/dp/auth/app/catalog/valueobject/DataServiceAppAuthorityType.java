/*
 * Defines the authority type for data service app records as a shared singleton, whose numeric
 * value AUTH_TYPE is also the entity type that DataServiceAppOperator reports.
 */
package com.fr.dp.auth.app.catalog.valueobject;

import com.fr.decision.authority.base.constant.type.authority.AuthorityType;

public class DataServiceAppAuthorityType extends AuthorityType {

    public static final DataServiceAppAuthorityType TYPE = new DataServiceAppAuthorityType();

    public static final int AUTH_TYPE = 324;

    @Override
    protected int getTypeValue() {
        return AUTH_TYPE;
    }

    @Override
    public String authorityTypeLocaleKey() {
        return "Dec-Basic_Use";
    }
}
