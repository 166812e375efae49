/*
 * Singleton authority type for the data service, identified by the number 323.
 */
package com.fr.dp.auth.api.catalog.valueobject;

import com.fr.decision.authority.base.constant.type.authority.AuthorityType;

/**
 * @description 权限id
 */
public class DataServiceAuthorityType extends AuthorityType {
    public static final DataServiceAuthorityType TYPE = new DataServiceAuthorityType();

    /**
     * DataServiceOperator also reads this constant, so the type and the operator report one
     * number.
     */
    public static final int AUTH_TYPE = 323;

    @Override
    protected int getTypeValue() {
        return AUTH_TYPE;
    }

    @Override
    public String authorityTypeLocaleKey() {
        // The key itself is returned, not translated text.
        return "Dec-Basic_Use";
    }
}
