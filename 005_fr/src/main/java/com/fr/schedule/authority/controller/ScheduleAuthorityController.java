package com.fr.schedule.authority.controller;

import com.fr.decision.authority.controller.DefaultExternalAuthorityController;
import com.fr.schedule.authority.data.ScheduleAuthority;

/**
 * Lookup key of the schedule authority controller.
 */
public interface ScheduleAuthorityController extends DefaultExternalAuthorityController<ScheduleAuthority> {
}
