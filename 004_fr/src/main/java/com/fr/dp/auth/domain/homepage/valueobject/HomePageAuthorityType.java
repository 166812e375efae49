/*
 * Singleton authority type with value 320 and the locale key "Dec-Basic_Use"; the private
 * constructor keeps TYPE the only instance.
 */
package com.fr.dp.auth.domain.homepage.valueobject;

import com.fr.decision.authority.base.constant.type.authority.AuthorityType;

public class HomePageAuthorityType extends AuthorityType{

    private HomePageAuthorityType() {}

    public static final HomePageAuthorityType TYPE = new HomePageAuthorityType();

    protected int getTypeValue() {
        return 320;
    }

    public String authorityTypeLocaleKey() {
        return "Dec-Basic_Use";
    }

}
