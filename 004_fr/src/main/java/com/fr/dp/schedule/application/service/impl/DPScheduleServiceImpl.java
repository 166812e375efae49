/*
 * Spring service bean that runs the shared scheduling logic against the DATA_PREPARE job group.
 */
package com.fr.dp.schedule.application.service.impl;

import com.fr.third.springframework.stereotype.Service;

@Service
public class DPScheduleServiceImpl extends AbstractScheduleService {

    @Override
    public String getGroup() {
        return "DATA_PREPARE";
    }
}
