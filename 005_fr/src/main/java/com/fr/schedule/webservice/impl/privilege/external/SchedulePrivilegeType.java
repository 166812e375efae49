/*
 * Plugs schedule authorities into the decision platform's external privilege types. It names the
 * type "schedule", ScheduleAuthority as the entity class, ScheduleAuthorityController as the
 * controller that handles them, and a localized label; KEY is one shared instance.
 */
package com.fr.schedule.webservice.impl.privilege.external;

import com.fr.decision.authority.controller.DefaultExternalAuthorityController;
import com.fr.decision.authority.data.BaseAuthority;
import com.fr.decision.webservice.impl.privilege.external.AbstractExternalPrivilegeType;
import com.fr.locale.InterProviderFactory;
import com.fr.schedule.authority.controller.ScheduleAuthorityController;
import com.fr.schedule.authority.data.ScheduleAuthority;

/**
 * Exposes schedule task authorities as an external privilege type named "schedule".
 */
public class SchedulePrivilegeType extends AbstractExternalPrivilegeType<ScheduleAuthority> {

    private static final String EXTERNAL_TYPE = "schedule";

    public static final SchedulePrivilegeType KEY = new SchedulePrivilegeType();

    @Override
    protected Class<? extends DefaultExternalAuthorityController<? extends BaseAuthority>> externalAuthorityControllerClass() {
        return ScheduleAuthorityController.class;
    }

    @Override
    public String externalType() {
        return EXTERNAL_TYPE;
    }

    @Override
    public Class<ScheduleAuthority> externalClass() {
        return ScheduleAuthority.class;
    }

    @Override
    public String externalPrivilegeLocaleKey() {
        // Looks up the label in the current locale on every call, so despite the method name it
        // returns translated text rather than a key.
        return InterProviderFactory.getProvider().getLocText("Dec-Authority_Schedule_Management");
    }
}
