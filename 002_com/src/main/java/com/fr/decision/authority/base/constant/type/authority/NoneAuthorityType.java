/*
 * Defines the singleton authority type with value 0 and its localization key. It is not among the
 * three types that AuthorityContext's static block registers.
 */
package com.fr.decision.authority.base.constant.type.authority;

/**
 * 无权限
 */
public class NoneAuthorityType extends AuthorityType {

    private static final long serialVersionUID = 1L;

    public static final NoneAuthorityType TYPE = new NoneAuthorityType();

    private NoneAuthorityType() {
    }

    @Override
    protected int getTypeValue() {
        return 0;
    }

    @Override
    public String authorityTypeLocaleKey() {
        return "Dec-Authority_None";
    }
}
