/*
 * Defines the singleton authority type with value 3 and its localization key. The private
 * constructor keeps TYPE the only instance, and AuthorityContext registers it when that class
 * loads.
 */
package com.fr.decision.authority.base.constant.type.authority;

/**
 * 分级管理权限
 */
public class GradeManagementAuthorityType extends AuthorityType {

    private static final long serialVersionUID = 1L;

    public static final GradeManagementAuthorityType TYPE = new GradeManagementAuthorityType();

    private GradeManagementAuthorityType() {
    }

    @Override
    protected int getTypeValue() {
        return 3;
    }

    @Override
    public String authorityTypeLocaleKey() {
        return "Dec-Authority_Grade_Management";
    }
}
