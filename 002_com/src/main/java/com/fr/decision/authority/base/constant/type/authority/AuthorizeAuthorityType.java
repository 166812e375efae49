/*
 * Defines the singleton authority type with value 2 and its localization key. The private
 * constructor keeps TYPE the only instance, and AuthorityContext registers it when that class
 * loads.
 */
package com.fr.decision.authority.base.constant.type.authority;

/**
 * 授权权限
 */
public class AuthorizeAuthorityType extends AuthorityType {

    private static final long serialVersionUID = 1L;

    public static final AuthorizeAuthorityType TYPE = new AuthorizeAuthorityType();

    private AuthorizeAuthorityType() {
    }

    @Override
    protected int getTypeValue() {
        return 2;
    }

    @Override
    public String authorityTypeLocaleKey() {
        return "Dec-Authority_Authorize";
    }
}
