/*
 * Defines the authority type for data-development catalog entries as a shared singleton whose
 * integer value is AUTH_TYPE.
 */
package com.fr.dp.auth.catalog.valueobject;

import com.fr.decision.authority.base.constant.type.authority.AuthorityType;

public class DataDevCatalogAuthorityType extends AuthorityType {
    public static final DataDevCatalogAuthorityType TYPE = new DataDevCatalogAuthorityType();
    /**
     * Kept public so that code needing the raw value without the instance, such as
     * DataDevelopOperator, reports the same number as TYPE.
     */
    public static final int AUTH_TYPE = 321;

    @Override
    protected int getTypeValue() {
        return AUTH_TYPE;
    }

    @Override
    public String authorityTypeLocaleKey() {
        return "Dec-Basic_Use";
    }
}
