package com.fr.schedule.authority.base.constant.type.authority;

import com.fr.decision.authority.base.constant.type.authority.AuthorityType;

/**
 * Authority to manage schedule tasks (create, edit, run and delete them).
 */
public class ScheduleManagementAuthorityType extends AuthorityType {

    private static final long serialVersionUID = 1L;

    /**
     * Stored value of the authority type.
     */
    public static final int TYPE_VALUE = 6;

    public static final ScheduleManagementAuthorityType TYPE = new ScheduleManagementAuthorityType();

    private ScheduleManagementAuthorityType() {
    }

    @Override
    protected int getTypeValue() {
        return TYPE_VALUE;
    }

    @Override
    public String authorityTypeLocaleKey() {
        return "Dec-Authority_Schedule_Management";
    }
}
