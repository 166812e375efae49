/*
 * Ties schedule authorities into the authority framework by reporting their entity type and data
 * class, and by building a controller for each session.
 */
package com.fr.schedule.authority.controller.provider.operator.impl;

import com.fr.decision.authority.controller.AuthorityController;
import com.fr.decision.authority.controller.personnel.PersonnelController;
import com.fr.decision.authority.controller.provider.operator.AuthorityOperatorProvider;
import com.fr.decision.authority.session.controller.ControllerSession;
import com.fr.schedule.authority.controller.ScheduleAuthorityController;
import com.fr.schedule.authority.controller.impl.ScheduleAuthorityControllerImpl;
import com.fr.schedule.authority.data.ScheduleAuthority;

/**
 * Registers the schedule authority controller: lookups by {@link ScheduleAuthorityController} get
 * a {@link ScheduleAuthorityControllerImpl}.
 */
public class ScheduleAuthorityOperator implements AuthorityOperatorProvider<ScheduleAuthority> {

    @Override
    public int getAuthorityEntityType() {
        // Reuses the controller's constant, so the operator and the controllers it creates report
        // the same entity type.
        return ScheduleAuthorityControllerImpl.AUTH_TYPE;
    }

    @Override
    public Class<? extends AuthorityController<ScheduleAuthority>> getControllerInterfaceClass() {
        return ScheduleAuthorityController.class;
    }

    @Override
    public Class<ScheduleAuthority> getAuthorityDataClass() {
        return ScheduleAuthority.class;
    }

    @Override
    public AuthorityController<ScheduleAuthority> createAuthorityController(ControllerSession controllerSession, PersonnelController personnelController) {
        // Each call builds a new controller bound to the given session; the personnel controller
        // is not passed on.
        return new ScheduleAuthorityControllerImpl(controllerSession);
    }
}
