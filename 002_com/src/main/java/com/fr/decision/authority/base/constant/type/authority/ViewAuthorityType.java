/*
 * Defines the singleton authority type with value 1 and its localization key. The private
 * constructor keeps TYPE the only instance, and AuthorityContext registers it when that class
 * loads.
 */
package com.fr.decision.authority.base.constant.type.authority;

/**
 * 查看权限
 */
public class ViewAuthorityType extends AuthorityType {

    private static final long serialVersionUID = 1L;

    public static final ViewAuthorityType TYPE = new ViewAuthorityType();

    private ViewAuthorityType() {
    }

    @Override
    protected int getTypeValue() {
        return 1;
    }

    @Override
    public String authorityTypeLocaleKey() {
        return "Dec-Basic_Use";
    }
}
