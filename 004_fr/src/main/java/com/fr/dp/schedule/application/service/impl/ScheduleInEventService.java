/*
 * Spring service bean that runs the same scheduling logic against the SCHEDULE_IN_EVENT job group
 * instead of DATA_PREPARE.
 */
package com.fr.dp.schedule.application.service.impl;

import com.fr.third.springframework.stereotype.Service;

@Service
public class ScheduleInEventService extends AbstractScheduleService{
    @Override
    public String getGroup() {
        return "SCHEDULE_IN_EVENT";
    }
}
